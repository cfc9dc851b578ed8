/*
 * Shows a list of installed apps, one row per AppInfo, with its icon, name, formatted size,
 * install date and a padlock that reflects the locked flag. RecyclerView asks getItemViewType for
 * each position, createAppViewHolder picks a layout from that type, and bindAppViewHolder fills
 * the row and wires taps and long presses to the AppActionListener. The adapter never edits the
 * list or the locked flag itself. A tap only reports the wanted state to the listener and then
 * redraws the row, so the new padlock shows only if the listener has updated appInfo.locked. Rows
 * with sectionStart set get a header view added to their section container.
 */
package com.garnenia.appsinginc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.model.AppInfo;
import com.garnenia.appsinginc.util.DateUtil;
import com.garnenia.appsinginc.util.PowerItemLoader;
import com.garnenia.appsinginc.util.Prefs;
import com.garnenia.appsinginc.util.SizeFormatter;

import java.util.List;

public class AppInfoAdapter extends RecyclerView.Adapter {
    private static final int VIEW_TYPE_APP = 0;
    private static final int VIEW_TYPE_SECTION = 1;
    public static final int defaultLimit = 10;
    /**
     * Holds the saved section offset, read again from Prefs on every getItemViewType call.
     */
    private int sectionOffset;
    private List<AppInfo> apps;
    private Context context;
    private AppActionListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createAppViewHolder returns an AppViewHolder for every view type.
        bindAppViewHolder((AppViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createAppViewHolder(parent, viewType);
    }

    public AppInfoAdapter(Context context, List<AppInfo> apps, AppActionListener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
    }

    @NonNull
    public AppViewHolder createAppViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This layout serves the app type and any unknown type; the section case inflates its own
        // layout in place of it.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_app_info_three, parent, false);

        AppViewHolder holder;
        switch (viewType) {
            case VIEW_TYPE_APP:
                holder = new AppViewHolder(view);
                break;
            case VIEW_TYPE_SECTION:
                // Section rows use the item_app_info_tow layout, which must contain the same view
                // ids that AppViewHolder looks up.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_info_tow, parent, false);
                holder = new AppViewHolder(view);
                break;
            default:
                holder = new AppViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {

        // Positions 1 and sectionOffset + 1 are section rows. For example, an offset of 5 makes
        // positions 1 and 6 VIEW_TYPE_SECTION and every other position VIEW_TYPE_APP, while an
        // offset of 0 makes only position 1 a section row.
        sectionOffset = Prefs.getSectionOffset(context);
        return position == 1 || position == sectionOffset + 1 ? VIEW_TYPE_SECTION : VIEW_TYPE_APP;
    }

    public void bindAppViewHolder(@NonNull final AppViewHolder holder, final int position) {
        final AppInfo appInfo = apps.get(holder.getAdapterPosition());
        holder.appIcon.setImageDrawable(appInfo.icon);
        holder.appName.setText(appInfo.appName);

        String size = SizeFormatter.formatSize(appInfo.size);
        // A null result leaves the size text unchanged.
        if (size != null) {
            holder.appSize.setText(size);
        }

        String date = DateUtil.formatDate(appInfo.installTime, "MMM dd, yyyy");
        holder.appDate.setText(date);
        if (appInfo.locked) {
            holder.lockIcon.setImageResource(R.drawable.ic_locked_padlock);
        } else {
            holder.lockIcon.setImageResource(R.drawable.ic_unlocked_padlock);
        }

        // Holders are recycled, so a header added for an earlier row must be cleared here; without
        // this it would stay on this row or pile up.
        holder.sectionContainer.removeAllViews();

        if (appInfo.sectionStart) {
            addSectionHeader(holder, appInfo);
        }

        holder.itemView.setOnClickListener(view -> {
            // For the Settings app and the com.android.vending package, a click on a locked
            // row goes to onAppClicked instead of unlocking. When unlocked, those rows lock like
            // any other.
            if (appInfo.packageName.equals(PowerItemLoader.getEssentialPackage(context)) || appInfo.packageName.equals("com.android.vending")) {
                if (appInfo.locked) {
                    listener.onAppClicked(appInfo);
                    return;
                }
            }
            // The listener receives the opposite of the current flag. For example, a tap on an
            // unlocked row reports locked = true.
            listener.onLockToggled(appInfo, !appInfo.locked);
            // The holder's current position is used because the bound position can be stale after
            // items are inserted or removed.
            notifyItemChanged(holder.getAdapterPosition());
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onAppLongPressed(holder.getAdapterPosition());
                // The long press is consumed, so releasing the touch does not also toggle the lock.
                return true;
            }
        });
    }

    private void addSectionHeader(AppViewHolder holder, AppInfo appInfo) {
        // The view is inflated with no parent, so layout params must be set on it before it is
        // added to the container.
        View sectionView = LayoutInflater.from(this.context).inflate(R.layout.item_section_app, null);
        sectionView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        TextView title = sectionView.findViewById(R.id.tvSection);
        title.setTextColor(Color.parseColor("#808080"));
        title.setText(appInfo.sectionTitle);
        holder.sectionContainer.addView(sectionView);
        // An empty listener makes the header clickable, so it takes its own taps and they do not
        // reach the row's lock toggle.
        holder.sectionContainer.setOnClickListener(view -> { });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Views are looked up once when the holder is created. Each layout it wraps must hold these
     * ids, or findViewById leaves the field null.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView lockIcon;
        View rootView;
        RelativeLayout sectionContainer;
        ImageView appIcon;
        TextView appName;
        TextView appSize;
        TextView appDate;
        FrameLayout adContainer;

        AppViewHolder(View view) {
            super(view);

            sectionContainer = view.findViewById(R.id.viewSection);
            appIcon = view.findViewById(R.id.app_icon);
            appName = view.findViewById(R.id.app_name);
            appSize = view.findViewById(R.id.app_size);
            appDate = view.findViewById(R.id.app_date);
            lockIcon = view.findViewById(R.id.ivLockApp);
            adContainer = view.findViewById(R.id.viewAds);
        }
    }

    /**
     * Callbacks for row taps and long presses. onLockToggled receives the requested new state, not
     * the current one.
     */
    public interface AppActionListener {
        void onLockToggled(AppInfo appInfo, boolean locked);

        void onAppLongPressed(int position);

        void onAppClicked(AppInfo appInfo);
    }
}
