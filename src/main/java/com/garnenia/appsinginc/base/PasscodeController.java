/*
 * Turns taps on a ten-key pad into a four-digit entry. Every key adds to one buffer, every change
 * redraws the indicator and reports the new length, and the fourth digit completes the entry. Two
 * listener slots sit side by side: Listener for the lock fragment and PasscodeListener, with
 * default methods, for the other screens. Both hear each event in a fixed order. A full entry
 * blocks further digits until resetInput, which verify mode calls itself before reporting the
 * result. After release, taps still update the buffer and indicator but reach no listener.
 */
package com.garnenia.appsinginc.base;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torteren.boster.appsinginc.R;

/**
 * Base of the passcode keypads. Binds the digit keys (key_0 to key_9), the delete key and the entry
 * indicator (a row of dots, passcode_dots, or a text field, passcode_text) inside the root view it
 * is given, and collects PASSCODE_LENGTH digits. In verify mode (the lock screens) a full entry is
 * compared with the stored passcode, reported correct or wrong, and cleared. In setup mode (the
 * change screens) a full entry is handed to the listener as typed; the screen then resets it.
 */
public abstract class PasscodeController {
    /**
     * Fixed entry length: addDigit ignores keys past it and completes the entry on reaching it.
     */
    private static final int PASSCODE_LENGTH = 4;

    /**
     * Index i holds the id of the key for digit i, so the array position alone gives the digit a
     * tap appends.
     */
    private static final int[] KEY_IDS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
            R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

    private final View root;
    protected final View[] keys = new View[KEY_IDS.length];
    private final boolean verifyMode;
    private final boolean keyFeedback;
    private final StringBuilder input = new StringBuilder();
    private final ViewGroup dots;
    private final TextView entryText;
    /**
     * The passcode that verify mode compares against; it is null until setPasscode is called, and
     * while null no entry matches.
     */
    private String passcode;
    private Listener listener;
    private PasscodeListener passcodeListener;

    /**
     * @param verifyMode  true on the lock screens: entries are checked against setPasscode
     * @param keyFeedback true for a haptic tick on every key press
     */
    protected PasscodeController(View root, boolean verifyMode, boolean keyFeedback) {
        this.root = root;
        this.verifyMode = verifyMode;
        this.keyFeedback = keyFeedback;
        for (int i = 0; i < KEY_IDS.length; i++) {
            // Copied to a final local so that each click lambda captures its own digit.
            final int digit = i;
            // All ten keys and key_delete must exist in the layout, or the constructor throws when
            // it sets their listeners; both indicators are optional.
            keys[i] = root.findViewById(KEY_IDS[i]);
            keys[i].setOnClickListener(v -> addDigit(v, digit));
        }
        root.findViewById(R.id.key_delete).setOnClickListener(v -> deleteDigit());
        dots = root.findViewById(R.id.passcode_dots);
        entryText = root.findViewById(R.id.passcode_text);
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setPasscodeListener(PasscodeListener listener) {
        this.passcodeListener = listener;
    }

    /** The app icon of the lock screen, or null when the layout has none. */
    public ImageView getIconView() {
        return root.findViewById(R.id.icon_app);
    }

    /**
     * Besides clearing the buffer, redraws the indicator and reports length 0 to both listeners.
     */
    public void resetInput() {
        input.setLength(0);
        inputChanged();
    }

    /** Drops the listeners and the stored passcode; the keypad reports nothing afterwards. */
    public void release() {
        listener = null;
        passcodeListener = null;
        passcode = null;
        // The buffer is cleared without a redraw, so the indicator keeps its dots until the next
        // key press.
        input.setLength(0);
    }

    private void addDigit(View key, int digit) {
        // A full entry blocks further digits; in setup mode the buffer stays full until the screen
        // calls resetInput.
        if (input.length() >= PASSCODE_LENGTH) {
            return;
        }
        if (keyFeedback) {
            key.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        // Example: buffer 123 plus key 4 gives 1234, which reaches PASSCODE_LENGTH and completes
        // the entry once the listeners have heard of the change.
        input.append(digit);
        inputChanged();
        String entry = input.toString();
        if (passcodeListener != null) {
            passcodeListener.onInputChanged(entry);
            passcodeListener.onDigitEntered(entry.length());
        }
        if (entry.length() == PASSCODE_LENGTH) {
            onEntryComplete(entry);
        }
    }

    private void deleteDigit() {
        // Delete on an empty buffer does nothing and reports nothing.
        if (input.length() == 0) {
            return;
        }
        input.setLength(input.length() - 1);
        inputChanged();
        if (passcodeListener != null) {
            passcodeListener.onInputDeleted(input.toString());
        }
    }

    private void onEntryComplete(String entry) {
        // Local copies: a listener may close the screen and destroy this controller.
        Listener listener = this.listener;
        PasscodeListener passcodeListener = this.passcodeListener;
        if (passcodeListener != null) {
            // Both listeners hear of the entry before any check, in setup and verify mode alike.
            passcodeListener.onInputComplete(entry);
        }
        if (listener != null) {
            listener.onPasscodeEntered(entry);
        }
        // Setup mode reports the entry as created and returns without clearing it.
        if (!verifyMode) {
            if (passcodeListener != null) {
                passcodeListener.onPasscodeCreated(entry);
            }
            return;
        }
        // Compared before the reset; with no stored passcode, equals receives null and every entry
        // counts as wrong.
        boolean correct = entry.equals(passcode);
        // Cleared before the result goes out, so listeners see length 0 first, and a screen closed
        // by the result leaves an empty keypad.
        resetInput();
        if (correct) {
            if (passcodeListener != null) {
                passcodeListener.onPasscodeCorrect(entry);
            }
            if (listener != null) {
                listener.onPasscodeCorrect(entry);
            }
        } else {
            if (passcodeListener != null) {
                passcodeListener.onPasscodeWrong(entry);
            }
            if (listener != null) {
                listener.onPasscodeIncorrect(entry);
            }
        }
    }

    /**
     * Shows the entry, one lit dot (activated state) or one bullet in the text field per digit, and
     * reports its length.
     */
    private void inputChanged() {
        if (dots != null) {
            for (int i = 0; i < dots.getChildCount(); i++) {
                // Example: with four dots and two digits, the first two dots are lit and the rest
                // are turned off.
                dots.getChildAt(i).setActivated(i < input.length());
            }
        }
        if (entryText != null) {
            StringBuilder bullets = new StringBuilder();
            for (int i = 0; i < input.length(); i++) {
                bullets.append('\u25CF');
            }
            entryText.setText(bullets);
        }
        if (passcodeListener != null) {
            // Reported on every redraw, including resets, so length 0 also arrives after each
            // verified entry.
            passcodeListener.onLengthChanged(input.length());
        }
        if (listener != null) {
            listener.onPasscodeLengthChanged(input.length());
        }
    }

    /** Listener of LockScreenFragment. */
    public interface Listener {
        void onPasscodeCorrect(String passcode);

        void onPasscodeIncorrect(String passcode);

        void onPasscodeEntered(String passcode);

        void onPasscodeLengthChanged(int length);
    }

    /**
     * Every event the screens listen for; each screen overrides the ones it needs. The keypad has no
     * stages, so onStageChanged is never called.
     */
    public interface PasscodeListener {
        default void onInputComplete(String passcode) {
        }

        default void onInputChanged(String passcode) {
        }

        default void onInputDeleted(String passcode) {
        }

        default void onLengthChanged(int length) {
        }

        default void onDigitEntered(int length) {
        }

        default void onStageChanged(int stage) {
        }

        default void onPasscodeCorrect(String passcode) {
        }

        default void onPasscodeWrong(String passcode) {
        }

        default void onPasscodeCreated(String passcode) {
        }
    }
}
