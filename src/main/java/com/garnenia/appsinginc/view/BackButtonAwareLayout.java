/*
 * Sends the Back key to a listener instead of normal dispatch while a listener is set. Only the
 * release triggers the callback, and both the press and the release are consumed.
 */
package com.garnenia.appsinginc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * Root of the lock overlay. An overlay window has no activity to receive Back, so the key is
 * caught here and handed to the listener.
 */
public class BackButtonAwareLayout extends RelativeLayout {

    public interface BackButtonListener {
        void onBackButtonPressed();
    }

    private BackButtonListener backButtonListener;

    public BackButtonAwareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackButtonListener(BackButtonListener listener) {
        this.backButtonListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no listener set, Back is dispatched as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && backButtonListener != null) {
            // Reported once, when the key is released.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                backButtonListener.onBackButtonPressed();
            }
            // The press is consumed too, so Back never reaches the default handling while a
            // listener is set.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
