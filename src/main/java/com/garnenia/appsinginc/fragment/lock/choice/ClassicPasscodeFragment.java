/*
 * Adds an optional back button to ChangePasscodeFragment's flow: newInstance stores the flag in
 * the arguments bundle, and it is read back after the parent has built the view.
 */
package com.garnenia.appsinginc.fragment.lock.choice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * The passcode screen of passcode style 1: the steps and classic keypad of ChangePasscodeFragment.
 */
public class ClassicPasscodeFragment extends ChangePasscodeFragment {
    private boolean showBack;

    /**
     * showBack is kept in the arguments under its own key, "showBack2", so the parent's own flag
     * stays false.
     */
    public static ClassicPasscodeFragment newInstance(boolean showBack) {
        ClassicPasscodeFragment classicPasscodeFragment = new ClassicPasscodeFragment();
        Bundle args = new Bundle();
        args.putBoolean("showBack2", showBack);
        classicPasscodeFragment.setArguments(args);
        return classicPasscodeFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on the arguments set by newInstance. It runs after super.onViewCreated, so
        // setupBackButton acts on the finished view.
        showBack = getArguments().getBoolean("showBack2");
        if (showBack)
            setupBackButton();
    }
}
