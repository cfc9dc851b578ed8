/*
 * Walks the user through changing the stored passcode in three steps on a ChangePassController
 * keypad: confirm the old passcode, enter a new one, then enter it again. The controller reports
 * each finished entry through onInputComplete. handleInput acts on that entry according to the
 * inherited step field, and setStep moves between steps, clearing the keypad and updating the
 * title. A matching confirmation saves the passcode to AppSettings, pops the back stack and fires
 * passcodeCallback once.
 */
package com.garnenia.appsinginc.fragment.lock.choice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.lock.passcode.ChangePassController;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.base.BaseFragment;
import com.garnenia.appsinginc.base.PasscodeController;
import com.garnenia.appsinginc.util.ToastUtil;

public class ChangePassFragment extends BaseFragment {
    private static final long animDurationMs = 200L;
    private ChangePassController controller;
    private TextView titleView;
    private StringBuilder input = new StringBuilder();
    private Toolbar toolbar;
    private boolean showBack;
    private int[] backgroundImages = new int[]{R.drawable.s1,R.drawable.s2,R.drawable.s3,R.drawable.s4,R.drawable.s5,R.drawable.s6,R.drawable.s7,R.drawable.s8,R.drawable.s9,R.drawable.s10,
            R.drawable.s11,R.drawable.s12};
    /**
     * showBack is kept in the arguments Bundle, so an instance the system recreates keeps its back
     * button.
     */
    public static ChangePassFragment newInstance(boolean showBack) {
        ChangePassFragment fragment = new ChangePassFragment();
        Bundle args = new Bundle();
        args.putBoolean("showBack", showBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_pass_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.title);
        // createController runs from onViewCreated, after onCreateView has returned, so getView()
        // inside it yields the inflated layout the keypad binds to; the cast matches the
        // ChangePassController that override returns.
        controller = (ChangePassController) createController();
        toolbar = view.findViewById(R.id.toolbar);
        // No wallpaper (-1) keeps the layout's own background. Indexes 0 to 11 pick from
        // backgroundImages.
        if (AppSettings.getBackgroundIndex(getContext())>=0){
            view.setBackground(getResources().getDrawable(backgroundImages[AppSettings.getBackgroundIndex(getContext())]));
        }
        // getArguments() is read without a null check, so this fragment has to be created through
        // newInstance; an absent flag reads as false and leaves the toolbar without navigation.
        showBack = getArguments().getBoolean("showBack");
        if (showBack)
            setupBackButton();
        // Only finished entries drive the flow; the other three callbacks are empty, so typing or
        // deleting single digits changes nothing here.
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
        // Shows the prompt for whatever step holds when the view appears; a value outside 1 to 3
        // leaves the layout's own title text.
        updateTitleText();
    }
    private void setupBackButton() {
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.change_pass));
            toolbar.setNavigationIcon(R.drawable.ic_back);
            // Leaving by the back arrow saves nothing, since the stored passcode is written only
            // in step 3 of handleInput.
            toolbar.setNavigationOnClickListener(v -> {
                getFragmentManager().popBackStack();
            });
        }
    }
    @Override
    protected void setStep(int step) {
        // Every step change passes through here, so each step starts with an empty keypad and a
        // matching title.
        this.step = step;
        controller.resetInput();
        updateTitleText();
    }

    /**
     * Example with stored passcode 1234: entering 1234 at step 1 moves to step 2. Entering 5678 at
     * step 2 keeps it in newPasscode and moves to step 3. Entering 5678 again saves it, while 5679
     * shows a mismatch and returns to step 2, not step 1.
     */
    private void handleInput(String passcode) {
        input = new StringBuilder();
        String oldPass = "";
        switch (step) {
            case 1:
                oldPass = AppSettings.getPasscode(getActivity());
                // Only the typed value is trimmed before comparing. A wrong entry leaves step at 1
                // and only clears the keypad, so the title stays and the old passcode can be tried
                // again.
                if (passcode.trim().equals(oldPass)) {
                    setStep(2);
                } else {
                    ToastUtil.vibrate(getActivity());
                    ToastUtil.showToast(getActivity(), R.string.error_old_passcode);
                    controller.resetInput();
                }
                break;
            case 2:
                newPasscode = passcode;
                setStep(3);
                break;
            case 3:
                if (passcode.trim().equals(newPasscode)) {
                    // keep the saved lock mode across the passcode update
                    int savedMode = AppSettings.getLockMode(getContext());
                    AppSettings.setLockMode(savedMode, getContext());
                    AppSettings.setPasscode(passcode, getActivity());
                    // popBackStack only enqueues the pop, so the lines below still run with the
                    // fragment attached and getActivity() set.
                    getFragmentManager().popBackStack();
                    AppSettings.setLockMode(savedMode, getActivity());
                    if (passcodeCallback != null) {
                        passcodeCallback.onPasscodeChanged(passcode);
                        // Cleared after the call so this instance notifies the listener at most
                        // once.
                        passcodeCallback = null;
                    }
                    ToastUtil.showToast(getActivity(), R.string.msg_change_passcode_successfully);
                } else {
                    ToastUtil.vibrate(getActivity());
                    ToastUtil.showToast(getActivity(), R.string.error_new_passcode_not_match);
                    // A mismatch leaves AppSettings untouched and restarts at the new-passcode
                    // prompt, so the old passcode is not asked for again.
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
        Log.e("base", "corepicture");
        return new ChangePassController(getView());
    }
}
