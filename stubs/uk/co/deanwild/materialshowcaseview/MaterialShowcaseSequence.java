// Stand-in for uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence (MaterialShowcaseView library, not
// served here): shows its items one after another as an overlay on the activity's window, each a dimmed screen with
// a lit circle around the target view, the item's text and a dismiss text that leads to the next item. How far a
// sequence got is kept in SharedPreferences under its id, so a finished sequence never shows again.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    private static final String PREFS = "showcase_sequences";

    private final Activity activity;
    private final String sequenceId;
    private final List<Item> items = new ArrayList<>();
    private ShowcaseConfig config = new ShowcaseConfig();
    private int position;

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public void addSequenceItem(View target, String content, String dismissText) {
        items.add(new Item(target, content, dismissText));
    }

    /** Starts the sequence at the first item not yet dismissed; does nothing once all were. */
    public void start() {
        position = prefs().getInt(sequenceId, 0);
        showCurrent();
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void showCurrent() {
        if (position >= items.size()) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final Overlay overlay = new Overlay(activity, items.get(position));
        // Added at once after the delay with no fade, while the library fades each item in and
        // out.
        decor.postDelayed(() -> decor.addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)),
                config.delay);
    }

    private void onDismissed(Overlay overlay) {
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        position++;
        prefs().edit().putInt(sequenceId, position).apply();
        showCurrent();
    }

    private static class Item {
        final View target;
        final String content;
        final String dismissText;

        Item(View target, String content, String dismissText) {
            this.target = target;
            this.content = content;
            this.dismissText = dismissText;
        }
    }

    /** Dims the window except a circle around the target, and places the texts below or above it. */
    private class Overlay extends FrameLayout {
        private final Item item;
        private final LinearLayout texts;
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mask = new Path();
        private final int[] location = new int[2];
        private float cx, cy, radius;

        Overlay(Context context, Item item) {
            super(context);
            this.item = item;
            setWillNotDraw(false);
            // Swallows touches so the screen below waits until the item is dismissed.
            setClickable(true);
            maskPaint.setColor(0xDD000000);
            mask.setFillType(Path.FillType.EVEN_ODD);

            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, pad, pad, pad);
            TextView content = new TextView(context);
            content.setText(item.content);
            content.setTextColor(0xFFFFFFFF);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            texts.addView(content);
            TextView dismiss = new TextView(context);
            dismiss.setText(item.dismissText);
            dismiss.setTextColor(config.dismissTextColor);
            dismiss.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            dismiss.setTypeface(Typeface.DEFAULT_BOLD);
            dismiss.setPadding(0, pad, pad, 0);
            dismiss.setOnClickListener(v -> onDismissed(this));
            texts.addView(dismiss);
            addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (item.target == null) {
                radius = 0;
                return;
            }
            item.target.getLocationInWindow(location);
            cx = location[0] + item.target.getWidth() / 2f;
            cy = location[1] + item.target.getHeight() / 2f;
            getLocationInWindow(location);
            cx -= location[0];
            cy -= location[1];
            radius = Math.max(item.target.getWidth(), item.target.getHeight()) / 2f + config.shapePadding;
            int textTop = cy < getHeight() / 2f
                    ? (int) (cy + radius)
                    : (int) (cy - radius) - texts.getMeasuredHeight();
            texts.layout(texts.getLeft(), textTop, texts.getRight(), textTop + texts.getMeasuredHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mask.reset();
            mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (radius > 0) {
                mask.addCircle(cx, cy, radius, Path.Direction.CW);
            }
            canvas.drawPath(mask, maskPaint);
        }
    }
}
