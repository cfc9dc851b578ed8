/*
 * Links a LockPatternView to two listener slots. The view's own listener gives a haptic tick per
 * cell when asked to, and for a finished pattern passes its string form to onPatternEntered, which
 * checks it against the expected pattern and then clears the view. The stealth setting is read
 * once, when the controller is built, so changing it affects only lock screens built later.
 * release cuts the link from the view, so nothing more is reported.
 */
package com.garnenia.appsinginc.base;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;

import com.torteren.boster.appsinginc.R;

import java.util.List;

import locker.android.lockpattern.widget.LockPatternView;
import locker.android.lockpattern.widget.LockPatternUtils;

/**
 * Base of the pattern locks. Attaches to the LockPatternView (pattern_view) inside the root view it
 * is given. A drawn pattern is encoded with LockPatternUtils.patternToString and compared with the
 * expected pattern (null accepts any pattern); the listener gets the view while it still holds the
 * pattern, then the view is cleared. On the lock screens the trail follows the "show pattern"
 * setting.
 */
public abstract class PatternController {

    private final View root;
    private final LockPatternView patternView;
    private String expectedPattern;
    private Listener listener;
    private PatternListener patternListener;

    /**
     * @param verifyMode    true on the lock screens, where the trail is hidden unless the user
     *                      chose to show it
     * @param cellFeedback  true for a haptic tick on every cell picked
     */
    protected PatternController(View root, boolean verifyMode, final boolean cellFeedback) {
        this.root = root;
        // pattern_view must exist in the layout, or the calls below throw.
        patternView = root.findViewById(R.id.pattern_view);
        if (verifyMode) {
            // Stealth mode hides the trail, so it is the inverse of the display setting; outside
            // verify mode the view keeps its own default.
            patternView.setInStealthMode(!AppSettings.isDisplayPattern(root.getContext()));
        }
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
                if (cellFeedback) {
                    // The tick is played by the pattern view itself, once per cell added.
                    patternView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                // Only finished patterns reach the check, and this string encoding is what the
                // value from setPattern is compared with.
                onPatternEntered(LockPatternUtils.patternToString(pattern));
            }
        });
    }

    /** null accepts any pattern, as when a new one is drawn for the first time. */
    public void setPattern(String pattern) {
        this.expectedPattern = pattern;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setPatternListener(PatternListener listener) {
        this.patternListener = listener;
    }

    /** The app icon of the lock screen, or null when the layout has none. */
    public ImageView getIconView() {
        return root.findViewById(R.id.icon_app);
    }

    /** Detaches from the view; nothing is reported afterwards. */
    public void release() {
        patternView.setOnPatternListener(null);
        listener = null;
        patternListener = null;
    }

    private void onPatternEntered(String pattern) {
        // Local copies: a listener may close the screen and release this controller.
        Listener listener = this.listener;
        PatternListener patternListener = this.patternListener;
        // Example: with expectedPattern null, any drawn pattern takes the correct branch;
        // otherwise the two strings must match exactly.
        if (expectedPattern == null || expectedPattern.equals(pattern)) {
            if (patternListener != null) {
                patternListener.onPatternCorrect(patternView);
            }
            if (listener != null) {
                listener.onPatternCorrect(patternView);
            }
        } else {
            if (patternListener != null) {
                patternListener.onPatternWrong(patternView);
            }
            if (listener != null) {
                listener.onPatternIncorrect(patternView);
            }
        }
        // Runs after both listeners, whichever branch was taken, even if a listener released this
        // controller, since patternView is final.
        patternView.clearPattern();
    }

    /** Listener of LockScreenFragment. */
    public interface Listener {
        void onPatternCorrect(LockPatternView view);

        void onPatternIncorrect(LockPatternView view);
    }

    /** Every event the screens listen for; each screen overrides the ones it needs. */
    public interface PatternListener {
        default void onPatternCorrect(LockPatternView view) {
        }

        default void onPatternWrong(LockPatternView view) {
        }
    }
}
