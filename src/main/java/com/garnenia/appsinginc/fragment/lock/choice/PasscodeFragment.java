/*
 * Drives the three-step passcode change on a ModernPasscodeLock keypad: verify the old passcode,
 * take a new one, confirm it. onViewCreated applies the toolbar, the stored wallpaper and the
 * optional back arrow. It then creates the controller through createController and routes its
 * completed entries to handleInput. The inherited step field selects what an entry means, and
 * setStep clears the keypad and resets the title. PicturePasscodeFragment subclasses this class
 * and overrides createController, so the runtime class decides which controller is built.
 */
package com.garnenia.appsinginc.fragment.lock.choice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.lock.passcode.ModernPasscodeLock;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.base.BaseFragment;
import com.garnenia.appsinginc.base.PasscodeController;
import com.garnenia.appsinginc.util.ToastUtil;

public class PasscodeFragment extends BaseFragment {
    private static final long animDurationMs = 200L;
    private ModernPasscodeLock controller;
    private TextView titleView;
    private StringBuilder input = new StringBuilder();
    private Toolbar toolbar;
    private boolean showBack;
    private int[] backgroundImages = new int[]{R.drawable.s1,R.drawable.s2,R.drawable.s3,R.drawable.s4,R.drawable.s5,R.drawable.s6,R.drawable.s7,R.drawable.s8,R.drawable.s9,R.drawable.s10,
            R.drawable.s11,R.drawable.s12};
    /**
     * showBack is kept in the arguments, so it survives when the system recreates the fragment.
     */
    public static PasscodeFragment newInstance(boolean showBack) {
        PasscodeFragment fragment = new PasscodeFragment();
        Bundle args = new Bundle();
        args.putBoolean("showBack", showBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_passcode_picture, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = view.findViewById(R.id.toolbar);
        // No wallpaper (-1) keeps the layout's own background. Indexes 0 to 11 pick from backgroundImages.
        if (AppSettings.getBackgroundIndex(getContext())>=0){
            view.setBackground(getResources().getDrawable(backgroundImages[AppSettings.getBackgroundIndex(getContext())]));
        }
        // A null check guards this read, so an instance built without newInstance, or a subclass
        // whose arguments lack this key, gets no back arrow.
        showBack = getArguments() != null && getArguments().getBoolean("showBack");
        if (showBack)
            setupBackButton();
        titleView = view.findViewById(R.id.title);

        // createController can be overridden, so a subclass decides the object; this cast requires
        // that object to be a ModernPasscodeLock.
        controller = (ModernPasscodeLock) createController();

        controller.setPasscodeListener(new PasscodeController.PasscodeListener() {
            @Override
            public void onInputComplete(String passcode) {
                handleInput(passcode);
            }

            @Override
            public void onInputChanged(String passcode) {

            }


            @Override
            public void onInputDeleted(String passcode) {

            }

            @Override
            public void onLengthChanged(int passcodeLength) {

            }
        });

        // The prompt matches the step held when the view appears; step values other than 1, 2 and
        // 3 leave the layout's text.
        updateTitleText();
    }
    
    private void setupBackButton() {
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.change_pass));
            toolbar.setNavigationIcon(R.drawable.ic_back);
            // Popping saves nothing; only a confirmed step 3 writes the passcode.
            toolbar.setNavigationOnClickListener(v -> {
                getFragmentManager().popBackStack();
            });
        }
    }

    @Override
    protected void setStep(int step) {
        // Central step switch: the keypad is emptied before the title for the new step is shown.
        this.step = step;
        controller.resetInput();
        updateTitleText();
    }

    private void handleInput(String passcode) {
        input = new StringBuilder();
        switch (step) {
            case 1:
                String oldPass = AppSettings.getPasscode(getActivity());
                // Wrong old passcode: ToastUtil.vibrate, an error toast and an emptied keypad,
                // with step still 1 so the prompt does not change.
                if (passcode.trim().equals(oldPass)) {
                    setStep(2);
                } else {
                    ToastUtil.vibrate(getActivity());
                    ToastUtil.showToast(getActivity(), R.string.error_old_passcode);
                    controller.resetInput();
                }
                break;
            case 2:
                // Kept untrimmed in the inherited newPasscode field for the step 3 comparison.
                newPasscode = passcode;
                setStep(3);
                break;
            case 3:
                // Example: newPasscode 5678 and entry 5678 save and pop the back stack; entry 1234
                // vibrates and falls back to step 2, not to the old-passcode check.
                if (passcode.trim().equals(newPasscode)) {
                    AppSettings.setPasscode(passcode, getActivity());
                    getFragmentManager().popBackStack();
                    if (passcodeCallback != null) {
                        passcodeCallback.onPasscodeChanged(passcode);
                        // Cleared so this instance never calls the same callback twice.
                        passcodeCallback = null;
                    }
                    ToastUtil.showToast(getActivity(), R.string.msg_change_passcode_successfully);
                } else {
                    ToastUtil.vibrate(getActivity());
                    ToastUtil.showToast(getActivity(), R.string.error_new_passcode_not_match);
                    setStep(2);
                }
                break;

        }
    }

    private void updateTitleText() {
                switch (step) {
            case 1:
                titleView.setText(R.string.old_pass);
                break;
            case 2:
                titleView.setText(R.string.new_pass);
                break;
            case 3:
                titleView.setText(R.string.re_en_pass);
                break;

        }

    }

    @Override
    protected PasscodeController createController() {
        return new ModernPasscodeLock(getView());
    }
}
