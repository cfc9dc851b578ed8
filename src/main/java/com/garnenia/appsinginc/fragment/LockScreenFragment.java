/*
 * Builds and runs the unlock screen. On view init it reads the fingerprint state, the stored lock
 * mode and the style, inflates the matching passcode or pattern input plus a fingerprint panel,
 * stacks both in one frame and shows one of them. A button switches between the two panels and
 * starts or stops fingerprint listening to match. A correct passcode, a correct pattern or a
 * fingerprint success each call onUnlocked, which in the default mode pops the back stack and
 * tells the LockListener. onResume and onStop restart and stop listening across the fragment's
 * lifecycle.
 */
package com.garnenia.appsinginc.fragment;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torteren.boster.appsinginc.R;
import com.torteren.core.BannerAd;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.base.PasscodeController;
import com.garnenia.appsinginc.base.PatternController;
import com.garnenia.appsinginc.fingerprint.BiometricSupport;
import com.garnenia.appsinginc.fingerprint.FingerprintAuthenticator;
import com.garnenia.appsinginc.fingerprint.FingerprintCallback;
import com.garnenia.appsinginc.fingerprint.FingerprintHelper;
import com.garnenia.appsinginc.lock.passcode.ChangePassController;
import com.garnenia.appsinginc.lock.passcode.ClassicPasscodeController;
import com.garnenia.appsinginc.lock.passcode.FlatPasscodeController;
import com.garnenia.appsinginc.lock.passcode.LovePasscodeController;
import com.garnenia.appsinginc.lock.passcode.ModernPasscodeLock;
import com.garnenia.appsinginc.lock.passcode.PictureSetupController;
import com.garnenia.appsinginc.lock.pattern.ClassicPatternController;
import com.garnenia.appsinginc.lock.pattern.ModernPatternController;
import com.garnenia.appsinginc.util.ToastUtil;
import com.garnenia.appsinginc.view.SwirlView;

import locker.android.lockpattern.util.SoundPlayer;
import locker.android.lockpattern.widget.LockPatternView;

/**
 * Implements FingerprintCallback so the authenticator created in initLockState reports success and
 * errors straight back to this fragment.
 */
public class LockScreenFragment extends BaseFragment implements FingerprintCallback {

  /**
   * onUnlocked acts only on this value, so a fragment built with any other mode does nothing after
   * a correct unlock.
   */
  public static final int MODE_DEFAULT = 0;
  private static final String TAG = LockScreenFragment.class.getSimpleName();
  /**
   * Holds the view inflated by createPasscodeLock or createPatternLock, which then copy it into
   * activeView.
   */
  private View inputView;

  /**
   * Style number within the chosen mode, read from AppSettings: the pattern switch handles 1 and
   * 2, the passcode switch 1 to 6.
   */
  private int lockType;
  private PasscodeController passcodeLock;
  private PatternController patternLock;
  /**
   * The input panel. It is added to contentFrame before slideView, so the fingerprint panel draws
   * on top of it.
   */
  private View activeView;
  private FrameLayout contentFrame;
  private LayoutInflater inflater;
  private boolean fingerprintSupported;
  // Used by fingerprint
  private boolean hasFingerprint;
  /**
   * Set on a lockout error and read by the delayed reset in onFingerprintError, so the lockout
   * message is not overwritten by the normal prompt.
   */
  private boolean tooManyAttempts;
  private FingerprintAuthenticator fingerprintAuthenticator;
  private TextView titleText;
  private SwirlView fingerprintIcon;
  private SoundPlayer tonePlayer = null;

  /**
   * Set only through newInstance and may be null, so every call on it is guarded.
   */
  private LockListener listener;
  private View slideView;
  private TextView countDownText;

  private int selectedStyle;

  /**
   * mode and listener are set as plain fields on the new instance, not placed in the fragment's
   * arguments.
   */
  public static LockScreenFragment newInstance(int mode, LockListener listener) {
    LockScreenFragment fragmentAppLock = new LockScreenFragment();
    fragmentAppLock.mode = mode;
    fragmentAppLock.listener = listener;
    return fragmentAppLock;
  }

  // mode: default mode is unlock
  private int mode;
  private Toolbar toolbar;
  private Intent pendingIntent;
  /**
   * Indexed by AppSettings.getBackgroundIndex. Index 0 gives s1 and index 11 gives s12, and a
   * negative index selects the primary colour instead.
   */
  private int[] backgroundIds =
      new int[] { R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4, R.drawable.s5,
          R.drawable.s6, R.drawable.s7, R.drawable.s8, R.drawable.s9, R.drawable.s10,
          R.drawable.s11, R.drawable.s12,
      };

  @Override protected int getLayoutId() {
    return R.layout.fragment_start_app;
  }

  @Override protected void onInitView(View view) {
    setupViews(view);
  }

  /**
   * Loads a standard-size banner into the ad_view frame, using the unit id from string resources.
   */
  private void setupAd(View view) {
    FrameLayout frameLayout = view.findViewById(R.id.ad_view);
    new BannerAd(view.getContext(), frameLayout).setAdSize(com.google.android.gms.ads.AdSize.BANNER)
        .setAdUnitId(view.getContext().getString(R.string.ad_banner_id))
        .load();
  }

  /**
   * Order matters here: the inflater and the fingerprint flags must be set before setupLockView,
   * which inflates layouts and reads those flags.
   */
  public void setupViews(View view) {
    tonePlayer = SoundPlayer.create(appContext, R.raw.tone);
    toolbar = view.findViewById(R.id.toolbar);
    // The lock screen shows no toolbar, so its children are removed and it is hidden.
    toolbar.removeAllViews();
    toolbar.setVisibility(View.GONE);
    inflater = LayoutInflater.from(appContext);
    initLockState();
    setupLockView(view);
  }

  private void initLockState() {
    // fingerprintSupported holds whether fingerprint auth can be used; fingerprintAuthenticator is
    // created only then. hasFingerprint separately holds whether any fingerprint is enrolled.
    fingerprintSupported = FingerprintHelper.isSupported(appContext);
    // When BiometricSupport reports no support, enrollment is asked of the support-library compat
    // manager; otherwise FingerprintHelper answers.
    if (!BiometricSupport.isSupported()) {
      hasFingerprint = FingerprintManagerCompat.from(appContext).hasEnrolledFingerprints();
    } else {
      hasFingerprint = FingerprintHelper.hasEnrolledFingerprints(appContext);
    }

    if (fingerprintSupported) {
      // Passing this as the callback routes scan results to onFingerprintSucceeded,
      // onFingerprintError and the other callback methods below.
      fingerprintAuthenticator = FingerprintAuthenticator.create(appContext, this);

      if (!hasFingerprint) {
      }
    }
  }

  /**
   * Sets the background, builds the fingerprint panel and the switch button, creates the input
   * panel for the stored mode, then picks which panel shows first. onLockReady fires last, after
   * both panels are in the frame.
   */
  private void setupLockView(View view) {
    contentFrame = view.findViewById(R.id.viewContent);
    LinearLayout contentLayout = view.findViewById(R.id.viewAppLock);

    // For example, a stored index of 3 selects s4.
    if (AppSettings.getBackgroundIndex(appContext) >= 0) {
      contentLayout.setBackground(getResources().getDrawable(backgroundIds[AppSettings.getBackgroundIndex(appContext)]));
    } else {
      contentLayout.setBackgroundResource(R.color.colorPrimary);
    }
    int lockMode = AppSettings.getLockMode(appContext);
    // Inflated without a parent; it gets one when it is added to contentFrame below.
    slideView = inflater.inflate(R.layout.slide_to_unlock, null);
    titleText = slideView.findViewById(R.id.text_unlock);
    countDownText = slideView.findViewById(R.id.count_down_view);
    countDownText.setText(null);
    // fingerprintIcon is assigned only on API 21 and above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      fingerprintIcon = slideView.findViewById(R.id.icon_finger);
      fingerprintIcon.setState(SwirlView.State.ON);
    }

    // Switch password type button in appLock
    ImageView switchToPass = view.findViewById(R.id.change_style_lock);
    // When fingerprint is enrolled and enabled, the fingerprint panel shows first, so the button
    // offers the dialpad. Otherwise the button is only made visible and keeps its layout icon.
    if (hasFingerprint && AppSettings.isFingerprintEnabled(appContext)) {
      switchToPass.setImageResource(R.drawable.ic_dialpad_white_24dp);
    } else {
      switchToPass.setVisibility(View.VISIBLE);
    }
    // The click reads slideView's visibility at click time. activeView is assigned by the switch
    // further down, which runs before any click can arrive.
    switchToPass.setOnClickListener(v -> {
      // Toggle between the fingerprint view and the lock input view
      if (slideView.getVisibility() != View.VISIBLE) {
        slideView.setVisibility(View.VISIBLE);
        switchToPass.setImageResource(R.drawable.ic_dialpad_white_24dp);
        activeView.setVisibility(View.INVISIBLE);
        // Fingerprint is available and enabled in the settings
        if (hasFingerprint && AppSettings.isFingerprintEnabled(appContext)) {
          // Scanning restarts only when a fingerprint is enrolled and the setting is on, the same
          // test that onResume uses.
          fingerprintAuthenticator.startListening();
        }
      } else {
        slideView.setVisibility(View.INVISIBLE);
        activeView.setVisibility(View.VISIBLE);
        switchToPass.setImageResource(R.drawable.ic_fingerprint_white_24dp);

        if (hasFingerprint) {
          fingerprintAuthenticator.stopListening();
        }
      }
    });
    // Mode 10 builds a passcode lock and 20 a pattern lock. The variant within each comes from
    // its own setting. Both set activeView, which the toggle above relies on.
    switch (lockMode) {
      case AppSettings.MODE_PASSCODE:
        lockType = AppSettings.getPasscodeType(getContext());
        createPasscodeLock();
        break;
      case AppSettings.MODE_PATTERN:
        lockType = AppSettings.getPatternType(getContext());
        createPatternLock();
        break;
    }

    // Insertion order sets the stacking: slideView, added second, covers activeView whenever both
    // are visible.
    contentFrame.addView(activeView);
    contentFrame.addView(slideView);
    // The fingerprint panel shows and listening starts only when fingerprint is supported,
    // enrolled and enabled. In the last branch only slideView is hidden, and activeView keeps its
    // inflated visibility.
    if (fingerprintSupported && hasFingerprint) {
      if (AppSettings.isFingerprintEnabled(appContext)) {
        slideView.setVisibility(View.VISIBLE);
        activeView.setVisibility(View.INVISIBLE);
        fingerprintAuthenticator.startListening();
      } else {
        activeView.setVisibility(View.VISIBLE);
        slideView.setVisibility(View.INVISIBLE);
      }
    } else {
      slideView.setVisibility(View.INVISIBLE);
    }

    if (listener != null) {
      listener.onLockReady();
    }
  }

  /**
   * Style 1 builds the classic pattern and style 2 the modern one. The stored pattern is then
   * loaded and a listener wired in: a correct pattern unlocks, and a wrong one vibrates and shows
   * a toast.
   */
  private void createPatternLock() {
    switch (lockType) {
      case 1:
        inputView = inflater.inflate(R.layout.core_pattern_layout_classic, null);
        patternLock = new ClassicPatternController(inputView, true);
        break;
      case 2:
        inputView = inflater.inflate(R.layout.core_pattern_layout_modern, null);
        patternLock = new ModernPatternController(inputView, true);
        break;
    }
    patternLock.setPattern(AppSettings.getPattern(getContext()));
    patternLock.setListener(new PatternController.Listener() {
      @Override public void onPatternCorrect(LockPatternView view) {
        onUnlocked();
      }

      @Override public void onPatternIncorrect(LockPatternView view) {
        ToastUtil.vibrate(getContext());
        ToastUtil.showToast(getContext(), getString(R.string.incorrect_pass));
      }
    });

    // activeView must be set here because setupLockView adds it to contentFrame right after this
    // returns.
    activeView = inputView;
  }

  /**
   * Listening starts before super.onResume, under the same enrolled-and-enabled test. onStop stops
   * it whenever fingerprint is supported, so a return from the background resumes scanning.
   */
  @Override public void onResume() {
    if (hasFingerprint && AppSettings.isFingerprintEnabled(appContext)) {
      fingerprintAuthenticator.startListening();
    }

    super.onResume();
  }

  @Override public void onStop() {
    if (fingerprintSupported) {
      fingerprintAuthenticator.stopListening();
    }

    super.onStop();
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  public int getSelectedStyle() {
    return selectedStyle;
  }

  public void setSelectedStyle(int selectedStyle) {
    this.selectedStyle = selectedStyle;
  }

  /**
   * Six styles: 1 classic, 2 modern, 3 flat, 4 and 5 sharing core_pass_layout, 6 love. Styles 2
   * and 3 share core_passcode_layout. The stored passcode goes to the controller, which reports
   * correct or incorrect entry through the listener.
   */
  private void createPasscodeLock() {
    switch (lockType) {
      case 1:
        inputView = inflater.inflate(R.layout.core_passcode_layout_classic, null);
        passcodeLock = new ClassicPasscodeController(inputView, true, true);
        break;
      case 2:
        inputView = inflater.inflate(R.layout.core_passcode_layout, null);
        passcodeLock = new ModernPasscodeLock(inputView, true, true);
        break;
      case 3:
        // With a null root, the attachToRoot flag has no effect, so these cases return the
        // inflated layout just as cases 1 and 2 do.
        inputView = inflater.inflate(R.layout.core_passcode_layout, null, true);
        passcodeLock = new FlatPasscodeController(inputView, true, true);
        break;
      case 4:
        inputView = inflater.inflate(R.layout.core_pass_layout, null, true);
        passcodeLock = new ChangePassController(inputView, true);
        break;
      case 5:
        inputView = inflater.inflate(R.layout.core_pass_layout, null, true);
        passcodeLock = new PictureSetupController(inputView, true);
        break;
      case 6:
        inputView = inflater.inflate(R.layout.core_love_layout, null, true);
        passcodeLock = new LovePasscodeController(inputView, true);
        break;
    }
    passcodeLock.setPasscode(AppSettings.getPasscode(getContext()));
    passcodeLock.setListener(new PasscodeController.Listener() {
      @Override public void onPasscodeCorrect(String passcode) {
        onUnlocked();
      }

      @Override public void onPasscodeIncorrect(String passcode) {
        ToastUtil.vibrate(getContext());
        ToastUtil.showToast(getContext(), getString(R.string.incorrect_pass));
      }

      // Entry progress and length changes need no response on this screen.
      @Override public void onPasscodeEntered(String passcode) {
      }

      @Override public void onPasscodeLengthChanged(int length) {
      }
    });

    activeView = inputView;
  }

  /**
   * In default mode, fingerprint listening stops before the back stack is popped so no further
   * scan callbacks arrive. The listener is notified even when the fragment has no activity.
   */
  private void onUnlocked() {
    switch (mode) {
      case MODE_DEFAULT:
        if (getActivity() != null) {
          if (fingerprintSupported) {
            fingerprintAuthenticator.stopListening();
          }

          getActivity().getSupportFragmentManager().popBackStack();
        }
        if (listener != null) {
          listener.onUnlocked();
        }
        break;
    }
  }

  public int getMode() {
    return mode;
  }

  @Override public void onDeviceNotSupported() {
    ToastUtil.showToast(appContext, R.string.device_not_sp);
  }

  @Override public void onNotRegistered() {
    ToastUtil.showToast(appContext, R.string.not_registered);
  }

  @Override public void onFingerprintReset() {
  }

  @Override
  public void onFingerprintSucceeded(FingerprintManager.CryptoObject cryptoObject) {
    onUnlocked();
  }

  /**
   * Ignored once the fragment is no longer added. kind selects the branch; errorCode refines only
   * the stopped case.
   */
  @Override
  public void onFingerprintError(final int errorCode, int kind, String message) {
    if (isAdded()) {
      switch (kind) {
        case FingerprintCallback.ERROR_STOPPED:
          // A lockout is shown as too many attempts and latches tooManyAttempts. Nothing in this
          // class clears it.
          if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
            titleText.setText(R.string.too_many_attemts);
            tooManyAttempts = true;
            fingerprintIcon.setState(SwirlView.State.ERROR, true);
          } else {
            titleText.setText(R.string.use_finger);
          }
          break;
        // Shows the error state, then after 500 ms restores the prompt, unless a lockout arrived
        // in the meantime.
        case FingerprintCallback.ERROR_NOT_RECOGNIZED:
          titleText.setText(R.string.fingerprint_not_recognized);
          fingerprintIcon.setState(SwirlView.State.ERROR, true);

          // The Handler binds to the looper of the thread that delivers this callback, and the
          // Runnable runs there.
          new Handler().postDelayed(new Runnable() {
            @Override public void run() {
              if (!tooManyAttempts) {
                fingerprintIcon.setState(SwirlView.State.ON, true);
                titleText.setText(R.string.use_finger);
              }
            }
          }, 500);
          break;
      }
    }
  }

  /**
   * Implemented by the host: onLockReady fires once the panels are built, and onUnlocked fires
   * after a successful unlock in default mode.
   */
  public interface LockListener {
    void onUnlocked();

    void onLockReady();
  }
}
