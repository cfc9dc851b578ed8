/*
 * Forwards the root view and flags unchanged to PasscodeController. The shorter constructors
 * default verifyMode and keyFeedback to false, so all behaviour comes from the parent working on
 * the given layout.
 */
package com.garnenia.appsinginc.lock.passcode;

import android.view.View;

import com.garnenia.appsinginc.base.PasscodeController;

/**
 * Passcode style 6: the love keypad (core_love_layout, change_passcode_love_layout).
 */
public class LovePasscodeController extends PasscodeController {

    public LovePasscodeController(View root) {
        super(root, false, false);
    }

    public LovePasscodeController(View root, boolean verifyMode) {
        super(root, verifyMode, false);
    }

    public LovePasscodeController(View root, boolean verifyMode, boolean keyFeedback) {
        super(root, verifyMode, keyFeedback);
    }
}
