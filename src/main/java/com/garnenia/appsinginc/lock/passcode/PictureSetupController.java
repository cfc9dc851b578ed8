/*
 * Uses the modern keypad unchanged. Both constructors keep keyFeedback off, and only the second
 * lets a caller turn verifyMode on.
 */
package com.garnenia.appsinginc.lock.passcode;

import android.view.View;

/**
 * Passcode style 5: the picture lock's keypad (core_pass_layout, fragment_change_passcode_picture).
 */
public class PictureSetupController extends ModernPasscodeLock {

    public PictureSetupController(View root) {
        super(root, false, false);
    }

    public PictureSetupController(View root, boolean verifyMode) {
        super(root, verifyMode, false);
    }
}
