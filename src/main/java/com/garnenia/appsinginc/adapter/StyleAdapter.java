/*
 * Lists the lock-screen styles for one lock mode, passcode or pattern, taken from the static lists
 * in StyleData, and puts a check on the style saved in AppSettings. Both the item count and the
 * list that bindStyleViewHolder indexes follow lockMode. A tap on an item whose mode matches the
 * saved lock mode stores its mode and id in AppSettings, shows a toast and rebinds every row, so
 * the check moves to that item. Each holder sizes its preview to half the screen width, with a
 * height set by the golden ratio.
 */
package com.garnenia.appsinginc.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.model.StyleItem;
import com.garnenia.appsinginc.util.StyleData;
import com.garnenia.appsinginc.util.ToastUtil;

public class StyleAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Picks which style list and count are used. A tap sets it to the tapped item's mode.
     */
    private int lockMode;
    /**
     * Starts as the saved type for the mode and becomes the tapped style's id on each accepted
     * tap.
     */
    private int selectedStyle;
    /**
     * Static, and overwritten with the display width in pixels each time a holder is created.
     */
    public static float screenWidth = 1.0F;
    /**
     * Height-to-width ratio used for the style previews.
     */
    public static float goldenRatio = 1.618034f;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStyleViewHolder((StyleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStyleViewHolder(parent, viewType);
    }

    // The lock mode is either 10 or 20
    public StyleAdapter(Context ctx, int lockMode) {
        this.context = ctx;
        this.lockMode = lockMode;
        // Any value other than 10 takes its initial selection from the pattern type.
        if (this.lockMode == AppSettings.MODE_PASSCODE) {
            selectedStyle = AppSettings.getPasscodeType(this.context);
        } else {
            selectedStyle = AppSettings.getPatternType(this.context);
        }
    }

    public StyleViewHolder createStyleViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_style_lock, parent, false);
        return new StyleViewHolder(view);
    }

    public void bindStyleViewHolder(StyleViewHolder holder, int position) {
        StyleItem item = null;
        // Precondition: lockMode is 10 or 20. For any other value, item stays null.
        switch (lockMode) {
            case AppSettings.MODE_PASSCODE:
                // The position indexes the static list directly, so passcodeCount must not exceed
                // the size of passcodeStyles. The same holds for patternCount and patternStyles.
                item = StyleData.passcodeStyles.get(position);
                // An item is marked selected only if its id matches the saved id for its family
                // and its mode matches the saved lock mode.
                if (item.getStyleId() == AppSettings.getPasscodeType(context)
                        && item.getLockMode() == AppSettings.getLockMode(context)) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
                break;
            case AppSettings.MODE_PATTERN:
                item = StyleData.patternStyles.get(position);
                if (item.getStyleId() == AppSettings.getPatternType(context)
                        && item.getLockMode() == AppSettings.getLockMode(context)) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
                break;
        }
        bindStyleItem(holder, item);
    }

    private void bindStyleItem(StyleViewHolder holder, final StyleItem item) {
        holder.styleImage.setImageResource(item.getImageRes());

        if (item.isSelected()) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks on items whose mode differs from the saved lock mode are ignored.
                if (item.getLockMode() != AppSettings.getLockMode(context)) {
                    return;
                }
                selectedStyle = item.getStyleId();
                lockMode = item.getLockMode();
                // The mode is saved first, then the id goes into the type slot for that mode.
                AppSettings.setLockMode(lockMode, context);
                if (lockMode == AppSettings.MODE_PASSCODE) {
                    AppSettings.setPasscodeType(selectedStyle, context);
                } else {
                    AppSettings.setPatternType(selectedStyle, context);
                }
                ToastUtil.showToast(
                        context, context.getString(R.string.change_style_success));
                // Every row is rebound because the item checked before may be anywhere in the list
                // and must lose its check.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Any mode other than passcode counts pattern styles, which matches the fallback in the
        // constructor.
        return lockMode == AppSettings.MODE_PASSCODE ?
                StyleData.passcodeCount : StyleData.patternCount;
    }

    public class StyleViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView styleImage;
        private AppCompatImageView checkIcon;

        public StyleViewHolder(View itemView) {
            super(itemView);
            styleImage = itemView.findViewById(R.id.ivStyleLock);
            checkIcon = itemView.findViewById(R.id.ivCheckLock);
            // For example, a width of 1080 px gives a preview 540 wide and (int)(540 * 1.618034) =
            // 873 high.
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int width = (int) (screenWidth / 2.0f);
            int height = (int) (width * goldenRatio);
            styleImage.getLayoutParams().width = width;
            styleImage.getLayoutParams().height = height;
        }
    }
}
