/*
 * Forwards the root view with the verifyMode and keyFeedback flags to PasscodeController.
 * FlatPasscodeController goes through the three-argument form and then restyles the keys the
 * parent has set up.
 */
package com.garnenia.appsinginc.lock.passcode;

import android.view.View;

import com.garnenia.appsinginc.base.PasscodeController;

/**
 * Passcode style 2: the modern keypad (core_passcode_layout, fragment_change_passcode_picture).
 * The flat and picture keypads build on it.
 */
public class ModernPasscodeLock extends PasscodeController {

    public ModernPasscodeLock(View root) {
        super(root, false, false);
    }

    public ModernPasscodeLock(View root, boolean verifyMode, boolean keyFeedback) {
        super(root, verifyMode, keyFeedback);
    }
}
