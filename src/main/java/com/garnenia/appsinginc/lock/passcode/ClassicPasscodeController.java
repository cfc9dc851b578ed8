/*
 * A thin PasscodeController subclass whose constructors forward the root view and both flags; the
 * one-argument form turns verifyMode and keyFeedback off.
 */
package com.garnenia.appsinginc.lock.passcode;

import android.view.View;

import com.garnenia.appsinginc.base.PasscodeController;

/**
 * Passcode style 1: the classic round keypad (core_passcode_layout_classic, fragment_change_passcode).
 */
public class ClassicPasscodeController extends PasscodeController {

    public ClassicPasscodeController(View root) {
        super(root, false, false);
    }

    public ClassicPasscodeController(View root, boolean verifyMode, boolean keyFeedback) {
        super(root, verifyMode, keyFeedback);
    }
}
