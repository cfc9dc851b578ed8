/*
 * Adds no behaviour of its own. Every constructor passes root, verifyMode and keyFeedback to
 * PasscodeController, and the shorter forms default the missing flags to false, so only the layout
 * it is given sets it apart.
 */
package com.garnenia.appsinginc.lock.passcode;

import android.view.View;

import com.garnenia.appsinginc.base.PasscodeController;

/**
 * Passcode style 4: the keypad with the entry shown in a text field (core_pass_layout,
 * change_pass_layout).
 */
public class ChangePassController extends PasscodeController {

    public ChangePassController(View root) {
        super(root, false, false);
    }

    public ChangePassController(View root, boolean verifyMode) {
        super(root, verifyMode, false);
    }

    public ChangePassController(View root, boolean verifyMode, boolean keyFeedback) {
        super(root, verifyMode, keyFeedback);
    }
}
