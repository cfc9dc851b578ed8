/*
 * Builds the full modern keypad through super first and then clears each key's background, so the
 * inherited keys collection must already be filled when the parent constructor returns.
 */
package com.garnenia.appsinginc.lock.passcode;

import android.view.View;

/**
 * Passcode style 3: the modern keypad drawn flat, its keys without their backgrounds.
 */
public class FlatPasscodeController extends ModernPasscodeLock {

    public FlatPasscodeController(View root) {
        this(root, false, false);
    }

    public FlatPasscodeController(View root, boolean verifyMode, boolean keyFeedback) {
        super(root, verifyMode, keyFeedback);
        for (View key : keys) {
            key.setBackground(null);
        }
    }
}
