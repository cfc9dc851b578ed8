/*
 * Runs the three-step change flow on a ClassicPasscodeController keypad: old passcode, new
 * passcode, then confirmation. The inherited step field decides what each completed entry means.
 * onViewCreated prepares a tone player, the stored wallpaper, the controller and its listener,
 * then the title and the toolbar. handleInput advances or rewinds the flow through setStep, which
 * clears the keypad and refreshes the title. On a confirmed match the passcode is written to
 * AppSettings, a success toast is shown, the back stack is popped and passcodeCallback is notified
 * once.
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
import com.garnenia.appsinginc.lock.passcode.ClassicPasscodeController;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.base.BaseFragment;
import com.garnenia.appsinginc.base.PasscodeController;
import com.garnenia.appsinginc.util.ToastUtil;

import locker.android.lockpattern.util.SoundPlayer;

public class ChangePasscodeFragment extends BaseFragment {
    private ClassicPasscodeController controller;
    private TextView titleView;
    private boolean showBack;
    /**
     * showBack is saved in the arguments Bundle, so it survives when the system recreates the
     * fragment.
     */
    public static ChangePasscodeFragment newInstance(boolean showBack) {
        ChangePasscodeFragment fragment = new ChangePasscodeFragment();
        Bundle args = new Bundle();
        args.putBoolean("showBack", showBack);
        fragment.setArguments(args);
        return fragment;
    }
    private Toolbar toolbar;
    private int[] backgroundImages = new int[]{R.drawable.s1,R.drawable.s2,R.drawable.s3,R.drawable.s4,R.drawable.s5,R.drawable.s6,R.drawable.s7,R.drawable.s8,R.drawable.s9,R.drawable.s10,
            R.drawable.s11,R.drawable.s12};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_passcode, container, false);
    }
    /**
     * Tone player built from R.raw.tone at the start of onViewCreated; null until the view exists.
     */
    protected SoundPlayer soundPlayer = null;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        soundPlayer = SoundPlayer.create(getContext(), R.raw.tone);
        // No wallpaper (-1) leaves the layout background as it is. Indexes 0 to 11 select an entry of
        // backgroundImages.
        if (AppSettings.getBackgroundIndex(getContext())>=0){
            view.setBackground(getResources().getDrawable(backgroundImages[AppSettings.getBackgroundIndex(getContext())]));
        }
        titleView = view.findViewById(R.id.title);
        // getView() inside createController already returns the view just inflated, because
        // onViewCreated runs after onCreateView; the cast matches the ClassicPasscodeController
        // returned there.
        controller = (ClassicPasscodeController) createController();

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

        updateTitleText();
        toolbar = view.findViewById(R.id.toolbar);
        // Title used when no back button is asked for; setupBackButton replaces it with the
        // change-passcode title.
        toolbar.setTitle(getString(R.string.set_password));

        // Requires arguments, as newInstance sets them; a missing key reads as false.
        showBack = getArguments().getBoolean("showBack");
        if (showBack)
            setupBackButton();
    }

    /**
     * A layout without a toolbar view makes this do nothing. The back arrow only pops the back
     * stack, so the stored passcode stays as it was.
     */
    public void setupBackButton() {
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.change_pass));
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            });
        }
    }

    /**
     * Maps steps 1, 2 and 3 to the old, new and re-enter prompts; other values keep the current
     * text.
     */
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

    private void handleInput(String passcode) {
        switch (step) {
            case 1:
                String oldPass = AppSettings.getPasscode(getActivity());
                // Compares the trimmed entry with the stored passcode. On failure step stays at 1,
                // ToastUtil.vibrate and an error toast signal it, and the keypad is cleared for
                // another try.
                if (passcode.trim().equals(oldPass)) {
                    setStep(2);
                } else {
                    ToastUtil.vibrate(getActivity());
                    ToastUtil.showToast(getActivity(), getString(R.string.error_old_passcode));
                    controller.resetInput();
                }
                break;
            case 2:
                // Any completed entry is accepted as the candidate; step 3 is its only check.
                newPasscode = passcode;
                setStep(3);
                break;
            case 3:
                // Example: with newPasscode 5678, a confirmation of 5678 saves and pops the back
                // stack, while 5670 vibrates and goes back to step 2, where the next entry
                // replaces newPasscode.
                if (passcode.trim().equals(newPasscode)) {
                    AppSettings.setPasscode(passcode, getActivity());
                    ToastUtil.showToast(getActivity(), getString(R.string.msg_change_passcode_successfully));
                    getFragmentManager().popBackStack();
                    if (passcodeCallback != null) {
                        passcodeCallback.onPasscodeChanged(passcode);
                        // Nulling the callback keeps it from firing twice on the same instance.
                        passcodeCallback = null;
                    }
                } else {
                    ToastUtil.vibrate(getActivity());
                    ToastUtil.showToast(getActivity(), getString(R.string.error_new_passcode_not_match));
                    setStep(2);
                }
                break;

        }
    }

    @Override
    protected void setStep(int step) {
        // Routing every step change through here keeps the keypad input and the title in line with
        // the step field.
        this.step = step;
        controller.resetInput();
        updateTitleText();
    }

    @Override
    protected PasscodeController createController() {
        return new ClassicPasscodeController(getView());
    }
}
