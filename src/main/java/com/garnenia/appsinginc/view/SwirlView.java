/*
 * Tints a fingerprint icon through a color filter picked from its State, and can pop it with a
 * short scale animation. The view keeps the last state, so calling setState again with the same
 * value never animates.
 */
package com.garnenia.appsinginc.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torteren.boster.appsinginc.R;

/**
 * The fingerprint icon of the lock screens, tinted by its state: dimmed when off, white while
 * listening, red after an error. A state change can pop the icon.
 */
public class SwirlView extends ImageView {

    public enum State { OFF, ON, ERROR }

    private State state = State.OFF;

    public SwirlView(Context context) {
        this(context, null);
    }

    public SwirlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A drawable given in the layout is kept; only a view with no icon gets the default
        // fingerprint.
        if (getDrawable() == null) {
            setImageResource(R.drawable.ic_fingerprint_white_24dp);
        }
        // The field already holds OFF, so this call never animates; it is needed to apply the
        // first tint.
        setState(State.OFF);
    }

    public void setState(State state) {
        setState(state, false);
    }

    public void setState(State state, boolean animate) {
        boolean changed = this.state != state;
        this.state = state;
        int color;
        switch (state) {
            case ON:
                color = R.color.lockui_swirl_on;
                break;
            case ERROR:
                color = R.color.lockui_swirl_error;
                break;
            default:
                color = R.color.lockui_swirl_off;
                break;
        }
        setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.SRC_IN);
        if (animate && changed) {
            // Shrinks the icon to 80% and grows it back to full size over 200 ms.
            setScaleX(0.8f);
            setScaleY(0.8f);
            animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }
}
