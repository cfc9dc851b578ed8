/*
 * Changes the stored passcode in three steps on a LovePasscodeController keypad: check the old
 * passcode, take a new one, confirm it. View setup first wires the toolbar and its optional back
 * arrow. It then applies the stored wallpaper and creates the title view and the controller, whose
 * onInputComplete callback feeds handleInput. handleInput acts on the inherited step field and
 * moves through setStep, which empties the keypad and updates the title. Only a confirmed match
 * writes AppSettings, pops the back stack and notifies passcodeCallback.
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
import com.garnenia.appsinginc.lock.passcode.LovePasscodeController;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.base.BaseFragment;
import com.garnenia.appsinginc.base.PasscodeController;
import com.garnenia.appsinginc.util.ToastUtil;

public class LovePasscodeFragment extends BaseFragment {
    private LovePasscodeController controller;
    private TextView titleView;
    private Toolbar toolbar;
    private boolean showBack;
    private int[] backgroundImages = new int[]{R.drawable.s1,R.drawable.s2,R.drawable.s3,R.drawable.s4,R.drawable.s5,R.drawable.s6,R.drawable.s7,R.drawable.s8,R.drawable.s9,R.drawable.s10,
            R.drawable.s11,R.drawable.s12};
    /**
     * showBack is kept in the arguments, so a system-recreated instance keeps its back button.
     */
    public static LovePasscodeFragment newInstance(boolean showBack) {
        LovePasscodeFragment fragment = new LovePasscodeFragment();
        Bundle args = new Bundle();
        args.putBoolean("showBack", showBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_passcode_love_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar is found before showBack is read, so setupBackButton sees it.
        toolbar = view.findViewById(R.id.toolbar);
        showBack = getArguments().getBoolean("showBack");
        if (showBack)
            setupBackButton();
        // No wallpaper (-1) keeps the layout default. Indexes 0 to 11 choose from
        // backgroundImages.
        if (AppSettings.getBackgroundIndex(getContext())>=0){
            view.setBackground(getResources().getDrawable(backgroundImages[AppSettings.getBackgroundIndex(getContext())]));
        }
        titleView = view.findViewById(R.id.title);

        // The view inflated above is already available to createController through getView(); the
        // cast fits the LovePasscodeController it returns.
        controller = (LovePasscodeController) createController();

        // Only completed entries are handled; digit-by-digit changes, deletions and length changes
        // are ignored.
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
    }

    @Override
    protected void setStep(int step) {
        // Each move to a new step empties the keypad first, so a partial entry never carries over.
        this.step = step;
        controller.resetInput();
        updateTitleText();
    }
    /**
     * Skipped when the layout has no toolbar; the back arrow pops the back stack without touching
     * the saved passcode.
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
    @Override
    protected PasscodeController createController() {
        return new LovePasscodeController(getView());
    }

    private void handleInput(String passcode) {
        switch (step) {
            case 1:
                String oldPass = AppSettings.getPasscode(getActivity());
                // Only the entered value is trimmed. A wrong old passcode keeps step at 1, so the
                // retry is checked against the stored value again.
                if (passcode.trim().equals(oldPass)) {
                    setStep(2);
                } else {
                    ToastUtil.vibrate(getActivity());
                    ToastUtil.showToast(getActivity(), R.string.error_old_passcode);
                    controller.resetInput();
                }
                break;
            case 2:
                // Stored as entered and moved on without checks; the confirmation in step 3 is its
                // only test.
                newPasscode = passcode;
                setStep(3);
                break;
            case 3:
                // Example: after 5678 at step 2, entering 5678 saves and pops the back stack;
                // entering 1111 shows a mismatch and reopens step 2, where a new candidate
                // replaces 5678.
                if (passcode.trim().equals(newPasscode)) {
                    AppSettings.setPasscode(passcode, getActivity());
                    // The pop is only enqueued, so the callback and toast below still run with
                    // getActivity() set.
                    getFragmentManager().popBackStack();
                    if (passcodeCallback != null) {
                        passcodeCallback.onPasscodeChanged(passcode);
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
    /**
     * Step 1 asks for the old passcode, 2 for the new one and 3 for its repeat; any other value
     * leaves the text unchanged.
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
}
