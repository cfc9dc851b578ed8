/*
 * Shows a preview of the configured lock screen on a page background chosen by the fragment's
 * position argument. setupLockView stacks two views in one FrameLayout: the passcode or pattern
 * input built from the stored lock mode and type, and a fingerprint panel on top. A toolbar icon
 * toggles which of the two is visible and starts or stops fingerprint listening to match; onResume
 * and onStop do the same over the lifecycle. A correct passcode, pattern or fingerprint all reach
 * onUnlocked, which stops listening, pops the activity's back stack and notifies the listener.
 */
package com.garnenia.appsinginc.fragment;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.lock.passcode.ChangePassController;
import com.garnenia.appsinginc.lock.passcode.ClassicPasscodeController;
import com.garnenia.appsinginc.lock.passcode.FlatPasscodeController;
import com.garnenia.appsinginc.lock.passcode.LovePasscodeController;
import com.garnenia.appsinginc.lock.passcode.ModernPasscodeLock;
import com.garnenia.appsinginc.lock.passcode.PictureSetupController;
import com.garnenia.appsinginc.lock.pattern.ClassicPatternController;
import com.garnenia.appsinginc.lock.pattern.ModernPatternController;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.base.PasscodeController;
import com.garnenia.appsinginc.base.PatternController;
import com.garnenia.appsinginc.fingerprint.FingerprintAuthenticator;
import com.garnenia.appsinginc.fingerprint.FingerprintCallback;
import com.garnenia.appsinginc.fingerprint.FingerprintHelper;
import com.garnenia.appsinginc.util.ToastUtil;
import com.garnenia.appsinginc.view.SwirlView;

import locker.android.lockpattern.widget.LockPatternView;

public class LockPreviewFragment extends BaseFragment implements FingerprintCallback {
    public static final int TYPE_NONE = 0;
    /**
     * Filled by initFingerprint; enrolment is read even when the support check fails, so every use
     * of the authenticator also tests fingerprintSupported.
     */
    private boolean fingerprintSupported, fingerprintEnrolled;

    public interface LockPreviewListener {
        void onLockShown();

        void onUnlocked();
    }
    private LayoutInflater inflater;
    private View inputLayout, fingerprintView;
    /**
     * Holds whichever input layout the setup method built; it is hidden whenever the fingerprint
     * panel is shown, and shown whenever the panel is hidden.
     */
    private View activeInputView;
    private PatternController patternController;
    private PasscodeController passcodeController;
    private int lockType;
    private Toolbar toolbar;
    private FrameLayout contentView;
    private Toolbar secondaryToolbar;
    private TextView countDownView;
    private LockPreviewListener listener;
    private int lockPosition;
    private int savedStyle;
    private int pageIndex;
    /**
     * Set on a fingerprint lockout; while true, the delayed reset after an unrecognised finger
     * leaves the error state on screen.
     */
    private boolean tooManyAttempts;
    private Intent intent;


    private int[] backgroundDrawables = {
            R.drawable.s1,
            R.drawable.s2,
            R.drawable.s3,
            R.drawable.s4,
            R.drawable.s5,
            R.drawable.s6,
            R.drawable.s7,
            R.drawable.s8,
            R.drawable.s9,
            R.drawable.s10,
            R.drawable.s11,
            R.drawable.s12,
    };

    public static LockPreviewFragment newInstance(int position) {
        LockPreviewFragment fragment = new LockPreviewFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The page index comes from the "position" argument and falls back to 0 when there are no
        // arguments or the key is absent; it selects the background in setupLockView.
        if (getArguments() != null) {
            pageIndex = getArguments().getInt("position", 0);
        } else {
            pageIndex = 0;
        }

        return inflater.inflate(R.layout.fragment_preview_app, container, false);
    }

    @Override
    protected int getLayoutId() {
        // The layout is inflated in onCreateView instead.
        return 0;
    }

    @Override
    protected void onInitView(View mainView) {
        initialize(mainView);
    }

    public void initialize(View mainView) {
        inflater = LayoutInflater.from(appContext);

        // This must run before setupLockView, which reads fingerprintSupported, fingerprintEnrolled
        // and fingerprintAuthenticator.
        initFingerprint();
        setupLockView(mainView);
    }

    private void initFingerprint() {
        fingerprintSupported = FingerprintHelper.isSupported(appContext);
        fingerprintEnrolled = FingerprintManagerCompat.from(appContext).hasEnrolledFingerprints();

        if (fingerprintSupported) {
            // fingerprintAuthenticator is non-null only when fingerprintSupported is true.
            fingerprintAuthenticator = FingerprintAuthenticator.create(appContext, this);
            if (!fingerprintEnrolled) {
            }
        }

    }

    private ViewGroup.LayoutParams createLayoutParams() {
        ViewGroup.LayoutParams params = new ViewPager.LayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return params;
    }

    private void setupLockView(View view) {
        // Stores the shown page's index in AppSettings as the background index.
        AppSettings.setBackgroundIndex(pageIndex, appContext);
        contentView = view.findViewById(R.id.viewContent);
        LinearLayout linearLayout = view.findViewById(R.id.viewAppLock);
        // Index n of 0 or more uses backgroundDrawables[n], so 3 gives s4; the array has 12
        // entries, so the valid indices are 0 to 11. Below 0 uses the primary colour.
        if (pageIndex >= 0) {
            linearLayout.setBackground(getResources().getDrawable(backgroundDrawables[pageIndex]));
        } else {
            linearLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        int lockMode = AppSettings.getLockMode(appContext);

        // Inflated without a parent, so addView later gives it the FrameLayout's default params,
        // which fill the frame; the input layouts are added the same way.
        fingerprintView = inflater.inflate(R.layout.slide_to_unlock, null);
        unlockText = fingerprintView.findViewById(R.id.text_unlock);
        countDownView = fingerprintView.findViewById(R.id.count_down_view);
        countDownView.setText(null);

        // fingerprintIcon is looked up and switched on only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fingerprintIcon = fingerprintView.findViewById(R.id.icon_finger);
            fingerprintIcon.setState(SwirlView.State.ON);
        }

        // Found through getView() rather than the passed-in view, so this needs the fragment's
        // view to have been created already.
        ImageView changeStyleIcon = getView().findViewById(R.id.change_style_icon);

        // When the fingerprint panel starts out shown, the icon shows the dialpad glyph because a
        // tap switches to the input. Otherwise it is made visible and keeps the layout's
        // background.
        if (fingerprintEnrolled && AppSettings.isFingerprintEnabled(appContext)) {
            changeStyleIcon.setBackground(getResources().getDrawable(R.drawable.ic_dialpad_white_24dp));
        } else {
            changeStyleIcon.setVisibility(View.VISIBLE);
        }

        // The fingerprint panel's visibility is the toggle's state. Showing the panel hides the
        // input and starts listening only if fingerprint is supported, enrolled and enabled.
        // Showing the input stops listening whenever fingerprint is supported, so the sensor does
        // not run behind a hidden panel.
        changeStyleIcon.setOnClickListener(v -> {
            if (fingerprintView.getVisibility() != View.VISIBLE) {
                fingerprintView.setVisibility(View.VISIBLE);
                changeStyleIcon.setBackground(getResources().getDrawable(R.drawable.ic_dialpad_white_24dp));
                activeInputView.setVisibility(View.INVISIBLE);
                if (fingerprintSupported && fingerprintEnrolled && AppSettings.isFingerprintEnabled(appContext)) {
                    fingerprintAuthenticator.startListening();
                }
            } else {
                fingerprintView.setVisibility(View.INVISIBLE);
                activeInputView.setVisibility(View.VISIBLE);
                changeStyleIcon.setBackground(getResources().getDrawable(R.drawable.ic_fingerprint_white_24dp));
                if (fingerprintSupported) {
                    fingerprintAuthenticator.stopListening();
                }
            }
        });


        // 10 = passcode lock, 20 = pattern lock
        switch (lockMode) {
            case AppSettings.MODE_PASSCODE:
                lockType = AppSettings.getPasscodeType(getContext());
                setupPasscodeLock();
                break;
            case AppSettings.MODE_PATTERN:
                lockType = AppSettings.getPatternType(getContext());
                setupPatternLock();
                break;
        }
        // lockMode must be 10 or 20 so that activeInputView is set before it is added. The
        // fingerprint view is added last, so it sits above the input in the FrameLayout.
        contentView.addView(activeInputView);
        contentView.addView(fingerprintView);

        // When fingerprint is supported, enrolled and enabled, the panel covers the input and
        // listening starts at once. When supported and enrolled but disabled, only the input
        // shows. Otherwise the panel is hidden and the input keeps its inflated visibility.
        if (fingerprintSupported && fingerprintEnrolled) {
            if (AppSettings.isFingerprintEnabled(appContext)) {
                fingerprintView.setVisibility(View.VISIBLE);
                activeInputView.setVisibility(View.INVISIBLE);
                fingerprintAuthenticator.startListening();
            } else {
                activeInputView.setVisibility(View.VISIBLE);
                fingerprintView.setVisibility(View.INVISIBLE);
            }
        } else {
            fingerprintView.setVisibility(View.INVISIBLE);
        }

        // The listener, when one is attached, is told only after both views are in place.
        if (listener != null) {
            listener.onLockShown();
        }
    }

    private void setupPatternLock() {

        // Type 1 builds the classic pattern view and type 2 the modern one, each controller
        // wrapping its freshly inflated layout.
        switch (lockType) {
            case 1:
                inputLayout = inflater.inflate(R.layout.core_pattern_layout_classic, null);

                patternController = new ClassicPatternController(inputLayout, true);
                break;
            case 2:
                inputLayout = inflater.inflate(R.layout.core_pattern_layout_modern, null);

                patternController = new ModernPatternController(inputLayout, true);
                break;

        }

        // The stored pattern goes to the controller, which reports each attempt through the
        // listener below. A match unlocks; a miss vibrates and shows a toast while the input stays
        // in place.
        patternController.setPattern(AppSettings.getPattern(getContext()));

        patternController.setPatternListener(new PatternController.PatternListener() {
            @Override
            public void onPatternCorrect(LockPatternView pattern) {

                onUnlocked();
            }

            @Override
            public void onPatternWrong(LockPatternView pattern) {
                ToastUtil.vibrate(getContext());
                ToastUtil.showToast(getContext(), getString(R.string.incorrect_pass));
            }
        });

        activeInputView = inputLayout;
    }

    @Override
    public void onResume() {

        // Resumes listening under the same three conditions used in setup; the matching
        // stopListening is in onStop.
        if (fingerprintSupported && fingerprintEnrolled && AppSettings.isFingerprintEnabled(appContext)) {
            fingerprintAuthenticator.startListening();
        }

        super.onResume();
    }

    @Override
    public void onStop() {
        // Only fingerprintSupported is tested because that is the condition under which the
        // authenticator was created.
        if (fingerprintSupported) {
            fingerprintAuthenticator.stopListening();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public int getLockPosition() {
        return lockPosition;
    }

    /**
     * Only stored and returned here.
     */
    public void setLockPosition(int lockPosition) {
        this.lockPosition = lockPosition;
    }

    private void setupPasscodeLock() {
        // Types 1 to 6 pick the classic, modern, flat, change-pass, picture and love controllers,
        // and types 2 and 3 share a layout. Passing true for attachToRoot with a null root has no
        // effect, so all six inflate unattached alike.
        switch (lockType) {
            case 1:

                inputLayout = inflater.inflate(R.layout.core_passcode_layout_classic, null);
                passcodeController = new ClassicPasscodeController(inputLayout, true, true);
                break;
            case 2:
                inputLayout = inflater.inflate(R.layout.core_passcode_layout, null);
                passcodeController = new ModernPasscodeLock(inputLayout, true, true);
                break;
            case 3:
                inputLayout = inflater.inflate(R.layout.core_passcode_layout, null, true);
                passcodeController = new FlatPasscodeController(inputLayout, true, true);
                break;
            case 4:
                inputLayout = inflater.inflate(R.layout.core_pass_layout, null, true);
                passcodeController = new ChangePassController(inputLayout, true);
                break;
            case 5:
                inputLayout = inflater.inflate(R.layout.core_pass_layout, null, true);
                passcodeController = new PictureSetupController(inputLayout, true);
                break;
            case 6:
                inputLayout = inflater.inflate(R.layout.core_love_layout, null, true);
                passcodeController = new LovePasscodeController(inputLayout, true);
                break;

        }

        // Of the controller's callbacks, only correct and wrong act here; stage changes and
        // passcode creation are ignored in a preview.
        passcodeController.setPasscode(AppSettings.getPasscode(getContext()));

        passcodeController.setPasscodeListener(new PasscodeController.PasscodeListener() {
            @Override
            public void onStageChanged(int stage) {

            }

            @Override
            public void onPasscodeCorrect(String passcode) {
                onUnlocked();

            }

            @Override
            public void onPasscodeWrong(String passcode) {
                ToastUtil.vibrate(getContext());
                ToastUtil.showToast(getContext(), getString(R.string.incorrect_pass));
            }

            @Override
            public void onPasscodeCreated(String passcode) {

            }
        });

        activeInputView = inputLayout;
    }

    private void onUnlocked() {
        // Listening stops before the back stack pops, so the sensor is released as the preview
        // leaves. Without an activity nothing is popped, but the listener is still told.
        if (getActivity() != null) {

            if (fingerprintSupported) {
                fingerprintAuthenticator.stopListening();
            }
            getActivity().getSupportFragmentManager().popBackStack();
        }

        if (listener != null) {
            listener.onUnlocked();
        }
    }

    public int getSavedStyle() {
        return savedStyle;
    }

    @Override
    public void onDeviceNotSupported() {
        ToastUtil.showToast(appContext, R.string.device_not_sp);
    }

    @Override
    public void onNotRegistered() {
        ToastUtil.showToast(appContext, R.string.not_registered);
    }

    @Override
    public void onFingerprintReset() {
    }

    @Override
    public void onFingerprintSucceeded(FingerprintManager.CryptoObject result) {
        // A recognised fingerprint takes the same unlock path as a correct passcode or pattern.
        onUnlocked();
    }

    private SwirlView fingerprintIcon;
    private TextView unlockText;
    private FingerprintAuthenticator fingerprintAuthenticator;

    @Override
    public void onFingerprintError(int errorCode, int kind, String message) {
        // Callbacks can arrive after the fragment is detached; returning early then skips updating
        // the views of a fragment that is no longer added.
        if (!isAdded()) {
            return;
        }
        switch (kind) {
            // An unrecognised finger shows the error for 500 ms and then restores the prompt. The
            // lockout flag is checked inside the delayed task, so a lockout that arrives in
            // between keeps the error showing.
            case ERROR_NOT_RECOGNIZED:
                unlockText.setText(R.string.fingerprint_not_recognized);
                fingerprintIcon.setState(SwirlView.State.ERROR, true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!tooManyAttempts) {
                            fingerprintIcon.setState(SwirlView.State.ON, true);
                            unlockText.setText(R.string.use_finger);
                        }
                    }
                }, 500);
                break;
            case ERROR_STOPPED:
                // A lockout keeps the error state and sets tooManyAttempts; any other stop only
                // restores the prompt text.
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    unlockText.setText(R.string.too_many_attemts);
                    tooManyAttempts = true;
                    fingerprintIcon.setState(SwirlView.State.ERROR, true);
                } else {
                    unlockText.setText(R.string.use_finger);
                }
                break;
        }

    }
}
