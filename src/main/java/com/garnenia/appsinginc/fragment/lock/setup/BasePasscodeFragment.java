/*
 * Runs a passcode setup flow on a pattern view in up to three steps: check the saved pattern if
 * there is one, take a new pattern, then confirm it before saving. A subclass supplies the layout
 * and a PatternController through createController, which onViewCreated calls once the view
 * exists. The controller reports each finished drawing as correct or wrong against the pattern
 * last passed to setPattern. onPatternComplete uses that result to move the step field, and
 * setStep keeps the title in line with it. A registered PasscodeChangeListener receives the saved
 * pattern on success, or null if the fragment is destroyed before a confirmed save.
 */
package com.garnenia.appsinginc.fragment.lock.setup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.base.PatternController;
import com.garnenia.appsinginc.util.ToastUtil;

import locker.android.lockpattern.widget.LockPatternUtils;
import locker.android.lockpattern.widget.LockPatternView;

public abstract class BasePasscodeFragment extends Fragment {
    /**
     * Values of step; updateTitle and onPatternComplete switch on exactly these three, so any
     * other value leaves the title unchanged and ignores drawings.
     */
    protected static final int STEP_OLD_PASSCODE = 1;
    protected static final int STEP_NEW_PASSCODE = 2;
    protected static final int STEP_CONFIRM_PASSCODE = 3;
    /**
     * Indexed directly by AppSettings.getBackgroundIndex, so a stored index must lie in 0 to 11; a
     * negative index keeps the layout's own background.
     */
    private int[] backgroundIds = {R.drawable.s1,R.drawable.s2,R.drawable.s3,R.drawable.s4,R.drawable.s5,R.drawable.s6,R.drawable.s7,R.drawable.s8,R.drawable.s9,R.drawable.s10,R.drawable.s11,R.drawable.s12};
    protected int step;
    private TextView titleView;
    protected PatternController patternController;
    protected PasscodeChangeListener passcodeListener;

    private boolean changeMode;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller must exist before the listener and the expected pattern are set below; it
        // is built from getView(), so it cannot be created earlier than this callback.
        patternController = createController();
        setupToolbar();
        // Bound here because updateTitle at the end of this method writes to it.
        titleView = getView().findViewById(R.id.title);
        if (AppSettings.getBackgroundIndex(getContext())>=0) {
            view.setBackground(getResources().getDrawable(backgroundIds[AppSettings.getBackgroundIndex(getContext())]));
        }

        patternController.setPatternListener(new PatternController.PatternListener() {
            @Override
            public void onPatternCorrect(LockPatternView view) {
                // Both callbacks turn the drawn pattern into the same string form that AppSettings
                // saves and returns, so saved and drawn patterns can be compared and stored
                // directly.
                String pass = LockPatternUtils.patternToString(view.getPattern());
                onPatternComplete(pass, true);
            }

            @Override
            public void onPatternWrong(LockPatternView view) {
                String pass = LockPatternUtils.patternToString(view.getPattern());
                onPatternComplete(pass, false);
            }
        });

        // Without a saved passcode there is no old one to verify
        if (AppSettings.getPassword(getActivity()) == null) {
            step = STEP_NEW_PASSCODE;
        } else {
            step = STEP_OLD_PASSCODE;
            // Primes the controller with the stored pattern, so the first drawing is judged
            // correct only if it matches the current passcode.
            patternController.setPattern(AppSettings.getPassword(getActivity()));
        }

        updateTitle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy");
        // After a confirmed save the listener has already been cleared, so this null only reaches
        // a listener when setup was left unfinished.
        if (passcodeListener != null) {
            passcodeListener.onPasscodeChanged(null);
        }

        // Null only if the view was never created, because the controller is built in
        // onViewCreated.
        if (patternController!=null) {
            patternController.release();
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = getView().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.set_password);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        // changeMode is read only here, so setChangeMode must be called before the view is created
        // for the title to switch.
        if (changeMode) {
            toolbar.setTitle(getString(R.string.change_pass));
        }
    }

    protected abstract PatternController createController();

    public boolean isChangeMode() {
        return changeMode;
    }

    public void setChangeMode(boolean changeMode) {
        this.changeMode = changeMode;
    }

    /**
     * Example with a saved pattern: drawing it correctly moves OLD to NEW and clears the expected
     * pattern. In NEW any drawing becomes the candidate and the expected pattern. In CONFIRM a
     * matching drawing saves it, closes the fragment and notifies the listener once. A mismatch
     * goes back to NEW, where the next drawing replaces the candidate.
     */
    protected void onPatternComplete(String pattern, boolean success) {
        if (!success) {
            ToastUtil.vibrate(getActivity());
        }

        switch (step) {
            case STEP_OLD_PASSCODE:
                if (success) {
                    setStep(STEP_NEW_PASSCODE);
                    // Nothing is compared in the new-passcode step, so the expected pattern is
                    // cleared.
                    patternController.setPattern(null);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.error_old_passcode);
                }
                break;

            case STEP_NEW_PASSCODE:
                // The success flag is not used in this step; whatever is drawn becomes the pattern
                // the confirmation must match.
                patternController.setPattern(pattern);
                setStep(STEP_CONFIRM_PASSCODE);
                break;

            case STEP_CONFIRM_PASSCODE:
                if (success) {
                    AppSettings.savePattern(pattern,getActivity());

                    ToastUtil.showToast(getActivity(), R.string.msg_change_passcode_successfully);
                    getFragmentManager().popBackStack();
                    if (passcodeListener != null) {
                        passcodeListener.onPasscodeChanged(pattern);
                        // Cleared so onDestroy does not follow the real pattern with a null
                        // notification.
                        passcodeListener = null;
                    }
                } else {
                    ToastUtil.showToast(getActivity(), R.string.error_new_passcode_not_match);
                    // The old candidate stays in the controller only until the next drawing in NEW
                    // overwrites it through setPattern.
                    setStep(STEP_NEW_PASSCODE);
                }
                break;
        }
    }

    protected void setStep(int step) {
        this.step = step;
        updateTitle();
    }

    protected void updateTitle() {
        switch (step) {
            case STEP_OLD_PASSCODE:
                titleView.setText(R.string.old_pass);
                break;
            case STEP_NEW_PASSCODE:
                titleView.setText(R.string.new_pass);
                break;
            case STEP_CONFIRM_PASSCODE:
                titleView.setText(R.string.re_en_pass);
                break;
        }
    }

    public void setPasscodeListener(PasscodeChangeListener passcodeListener) {
        this.passcodeListener = passcodeListener;
    }

    /**
     * Called with the saved pattern string after a confirmed change, or with null from onDestroy
     * when no change was completed.
     */
    public interface PasscodeChangeListener {
        void onPasscodeChanged(@Nullable String newPasscode);
    }
}
