/*
 * Gives passcode screens one optional callback slot, which the opener fills and the screen reports
 * to after saving the new passcode.
 */
package com.garnenia.appsinginc.base;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * A screen that sets or changes the passcode. Whoever opens it can listen for the new passcode
 * through setPasscodeListener; the screen calls passcodeCallback once the new passcode is stored.
 */
public abstract class BaseLockFragment extends Fragment {

    /**
     * Null until setPasscodeListener is called; a later call replaces the earlier listener.
     */
    protected PasscodeCallback passcodeCallback;

    public void setPasscodeListener(PasscodeCallback passcodeCallback) {
        this.passcodeCallback = passcodeCallback;
    }

    public interface PasscodeCallback {
        void onPasscodeChanged(@Nullable String passcode);
    }
}
