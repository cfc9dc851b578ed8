/*
 * Holds the step and the pending passcode that a passcode screen shares with its subclasses, and
 * picks the first step from whether AppSettings has a passcode. Subclasses move through the later
 * steps with setStep and get their keypad from createController.
 */
package com.garnenia.appsinginc.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Base of the passcode screens in fragment.lock.choice: a three-step machine. Step 1 checks the
 * stored passcode, step 2 takes the new one and step 3 confirms it. Without a stored passcode
 * there is nothing to check, so the screen starts at step 2.
 */
public abstract class BaseFragment extends BaseLockFragment {

    protected int step;
    /** The entry of step 2, compared with the confirmation of step 3. */
    protected String newPasscode;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the field is set, after the base class has set up the view; setStep is not called
        // here.
        step = AppSettings.getPasscode(getContext()) != null ? 1 : 2;
    }

    /** Moves to the given step: clears the keypad and shows the step's title. */
    protected abstract void setStep(int step);

    /** The keypad controller bound to this screen's view; called by the subclass once its view exists. */
    protected abstract PasscodeController createController();
}
