/*
 * Shows a full-screen lock over another app by adding a view straight to the window manager, not
 * through the activity's content view. onCreate builds the window parameters, the static close
 * handler and the fingerprint state, then calls showLockScreen. showLockScreen inflates the frame,
 * picks a passcode or pattern view from the saved lock mode and style, and stacks a fingerprint
 * panel on top. A correct passcode, a correct pattern or a fingerprint match each run
 * markFirstAppStarted and recordUnlockTime, set AppLockService.unlocked, and call dismissLock.
 * lockShown ties removal of the overlay to dismissLock or onDestroy, so removeView runs at most
 * once.
 */
package com.garnenia.appsinginc.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.garnenia.appsinginc.service.AppLockService;
import com.garnenia.appsinginc.util.LockCleaner;
import com.garnenia.appsinginc.util.Logger;
import com.garnenia.appsinginc.util.PaletteHelper;
import com.garnenia.appsinginc.util.ToastUtil;
import com.garnenia.appsinginc.view.BackButtonAwareLayout;
import com.garnenia.appsinginc.view.SwirlView;

import java.io.ByteArrayOutputStream;

import locker.android.lockpattern.widget.LockPatternView;

/**
 * Implements FingerprintCallback so the authenticator created in onCreate reports matches and
 * errors back to this activity.
 */
public class AppLockScreenActivity extends Activity implements FingerprintCallback {
    public final static String ACTION_FILTER = "com.AppLock.filter";
    public final static int DEFAULT_TIMEOUT = 30;
    /**
     * lockHandler turns this message code into dismissLock and ignores every other code.
     */
    public final static int MSG_CLOSE_LOCK = 11;
    /**
     * Static so other components can post MSG_CLOSE_LOCK to the current instance. Each onCreate
     * replaces it and onDestroy nulls it, so a sender has to check for null first.
     */
    public static Handler lockHandler;
    private static final String TAG = "AppLockService";
    public final static String EXTRA_COMMAND = "command";
    private BackButtonAwareLayout lockLayout;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View passcodeView;
    /**
     * True only from the moment the overlay is added until dismissLock or onDestroy removes it. It
     * also keeps showLockScreen from adding a second overlay.
     */
    private boolean lockShown = false;
    private PasscodeController passcodeController;
    private PatternController patternController;
    private SwirlView swirlView;
    private FingerprintAuthenticator fingerprintController;
    /**
     * Supported decides whether fingerprintController is created at all. Enrolled, together with
     * the user setting, decides which view shows first and whether the sensor listens.
     */
    private boolean fingerprintSupported;
    private boolean fingerprintEnrolled;
    private TextView statusText;
    private TextView countDownText;
    /**
     * Set on a lockout error and never cleared, so it stays true for the rest of this instance.
     */
    private boolean tooManyAttempts;
    private Intent intent;
    private View fingerLay;
    /**
     * Twelve wallpaper drawables, s1 to s12 in order, indexed by AppSettings.getBackgroundIndex.
     */
    private int[] backgroundIds = {R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4, R.drawable.s5, R.drawable.s6, R.drawable.s7, R.drawable.s8, R.drawable.s9, R.drawable.s10, R.drawable.s11, R.drawable.s12};

    /**
     * Holds the root view inflated by whichever setup method ran last. It becomes passcodeView and
     * is cleared in dismissLock.
     */
    RelativeLayout passcodeLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type;
        // From Android O, an app overlay window must use TYPE_APPLICATION_OVERLAY; older releases
        // get TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // The following lines overwrite width, height, format and flags, so only the window type
        // survives from this constructor.
        layoutParams = new WindowManager.LayoutParams(
                1024,
                1024,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.OPAQUE;

        // Replaces the whole flag set, including the FLAG_NOT_FOCUSABLE passed above.
        layoutParams.flags = LockCleaner.getWindowFlags(this);
        windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        // Created on the main thread in onCreate, so close messages are handled on the main
        // thread.
        lockHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_CLOSE_LOCK) {
                    dismissLock();
                }
            }
        };

        fingerprintSupported = FingerprintHelper.isSupported(this);
        // When BiometricSupport reports no support, enrollment is read through the support-library
        // compat manager; otherwise through FingerprintHelper.
        if (!BiometricSupport.isSupported()) {
            fingerprintEnrolled = FingerprintManagerCompat.from(this).hasEnrolledFingerprints();
        } else fingerprintEnrolled = FingerprintHelper.hasEnrolledFingerprints(this);

        if (fingerprintSupported) {
            fingerprintController = FingerprintAuthenticator.create(this, this);
        }


        // Runs once for each creation of the activity.
        showLockScreen();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Restarts the sensor every time the activity resumes, as long as a fingerprint is
        // enrolled and fingerprint unlock is switched on.
        if (fingerprintEnrolled && AppSettings.isFingerprintEnabled(this)) {
            fingerprintController.startListening();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cleared first so close messages posted after this point no longer reach a destroyed
        // instance.
        lockHandler = null;
        if (passcodeController != null) {
            passcodeController.release();
        }
        // The sensor and an overlay still attached go with the activity.
        if (fingerprintController != null) {
            fingerprintController.stopListening();
        }
        if (lockShown) {
            windowManager.removeView(lockLayout);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Builds the lock overlay for the locked app and adds it to the window manager
    private void showLockScreen() {

        Logger.log("XXXXXXXX", "openLock");
        LayoutInflater inflater = LayoutInflater.from(this);
        BackButtonAwareLayout layView = (BackButtonAwareLayout) inflater.inflate(R.layout.lockscreen_layout, null);
        FrameLayout frameLayout = layView.findViewById(R.id.frame_layout);

        // The fingerprint panel is inflated on its own and added to frame_layout later, after
        // passcodeView, so it draws above it.
        fingerLay = inflater.inflate(R.layout.slide_to_unlock, null);
        loadAdBanner(layView);
        statusText = fingerLay.findViewById(R.id.text_unlock);
        countDownText = fingerLay.findViewById(R.id.count_down_view);
        // Starts the countdown line empty.
        countDownText.setText(null);

        ImageView appIcon = layView.findViewById(R.id.ivAppLock);
        // On Lollipop and later the swirl icon is looked up and started in its ON state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            swirlView = fingerLay.findViewById(R.id.icon_finger);
            swirlView.setState(SwirlView.State.ON);
        }
        ImageView iconChange = layView.findViewById(R.id.change_style_icon);
        // The dialpad icon means the fingerprint panel is in front. The toggle is hidden when
        // fingerprint unlock is not enrolled and enabled.
        if (fingerprintEnrolled && AppSettings.isFingerprintEnabled(this)) {
            iconChange.setImageResource(R.drawable.ic_dialpad_white_24dp);
        } else {
            iconChange.setVisibility(View.INVISIBLE);
        }


        // Skips the build if the window service is missing or an overlay is already up.
        if (windowManager != null && !lockShown) {
            try {
                // Throws NameNotFoundException if the locked package is not installed. In that
                // case nothing is shown and the activity finishes.
                Drawable icon = getPackageManager().getApplicationIcon(AppLockService.lockedPackage);
                int lockMode = AppSettings.getLockMode(this);
                // Only lock modes 10 (passcode) and 20 (pattern) build a view. Any other value
                // leaves passcodeView null, so no overlay is added.
                switch (lockMode) {
                    case AppSettings.MODE_PASSCODE:
                        setupPasscodeLock(icon);
                        break;
                    case AppSettings.MODE_PATTERN:
                        setupPatternLock(icon);
                        break;
                }
                // Both setup methods assign passcodeView, so this is false only when the lock mode
                // matched neither case.
                if (passcodeView != null) {
                    lockShown = true;

                    frameLayout.addView(passcodeView);
                    frameLayout.addView(fingerLay);
                    // Supported, enrolled and enabled: the fingerprint panel shows and the sensor
                    // starts. Supported and enrolled but disabled: the passcode view shows.
                    // Otherwise the panel is hidden and passcodeView keeps the visibility it was
                    // inflated with.
                    if (fingerprintSupported && fingerprintEnrolled) {
                        if (AppSettings.isFingerprintEnabled(this)) {
                            fingerLay.setVisibility(View.VISIBLE);
                            passcodeView.setVisibility(View.INVISIBLE);
                            fingerprintController.startListening();
                        } else {
                            passcodeView.setVisibility(View.VISIBLE);
                            fingerLay.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        fingerLay.setVisibility(View.INVISIBLE);
                    }

                    lockLayout = layView;
                    // Back inside the overlay goes to onBackPressed, which opens the home screen
                    // and then dismisses.
                    lockLayout.setBackButtonListener(this::onBackPressed);
                    // Toggles between the fingerprint view and the passcode/pattern view
                    iconChange.setOnClickListener(v -> {
                        // Starting with the fingerprint panel in front, a tap shows the passcode
                        // view, switches the icon to a fingerprint and stops the sensor. A second
                        // tap restores the panel and starts the sensor again.
                        if (fingerLay.getVisibility() != View.VISIBLE) {
                            fingerLay.setVisibility(View.VISIBLE);
                            iconChange.setImageResource(R.drawable.ic_dialpad_white_24dp);
                            passcodeView.setVisibility(View.INVISIBLE);
                            swirlView.setState(SwirlView.State.ON);
                            if (fingerprintEnrolled) fingerprintController.startListening();
                        } else {
                            fingerLay.setVisibility(View.INVISIBLE);
                            passcodeView.setVisibility(View.VISIBLE);
                            iconChange.setImageResource(R.drawable.ic_fingerprint_white_24dp);
                            if (fingerprintEnrolled) fingerprintController.stopListening();

                        }
                    });
                    // The overlay is attached first. The icon and background below are then set on
                    // views that are already in the window.
                    windowManager.addView(lockLayout, layoutParams);
                    appIcon.setImageDrawable(icon);
                    // The icon is rendered to a bitmap only so the palette can pick a fallback
                    // background colour.
                    Bitmap bmp = drawableToBitmap(icon);
                    // Indices 0 to 11 pick one of backgroundIds, and values above 11 fall outside
                    // the array. No wallpaper chosen (-1) uses the icon's dominant color instead.
                    if (AppSettings.getBackgroundIndex(this) >= 0) {
                        layView.setBackground(this.getResources().getDrawable(backgroundIds[AppSettings.getBackgroundIndex(this)]));
                    } else if (bmp != null) {
                        layView.setBackgroundColor(PaletteHelper.getDominantColor(bmp, this.getApplicationContext()));
                    } else {
                        layView.setBackgroundResource(R.color.colorPrimary);
                    }
                }


            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // When the locked package is missing, the overlay was never added and lockShown
                // stays false, so onDestroy removes nothing.
                finish();
            }
        }
    }

    /**
     * Draws the drawable at its intrinsic size onto a new ARGB_8888 bitmap. Bitmap.createBitmap
     * throws if either intrinsic dimension is zero or negative.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return bitmap;
    }

    /**
     * Loads a standard banner into the ad_view container of the given layout, using the banner
     * unit id from resources.
     */
    protected void loadAdBanner(View view) {
        FrameLayout frameLayout = view.findViewById(R.id.ad_view);
        new BannerAd(view.getContext(), frameLayout)
                .setAdSize(com.google.android.gms.ads.AdSize.BANNER)
                .setAdUnitId(view.getContext().getString(R.string.ad_banner_id))
                .load();
    }

    /**
     * Styles 1 to 6 each pick a layout and a controller. Styles 2 and 3 share
     * core_passcode_layout, and styles 4 and 5 share core_pass_layout.
     */
    private void setupPasscodeLock(Drawable icon) {
        LayoutInflater inflater = LayoutInflater.from(this);
        int style = AppSettings.getPasscodeType(this);
        switch (style) {
            case 1:
                passcodeLayout = (RelativeLayout) inflater.inflate(R.layout.core_passcode_layout_classic, null);
                passcodeController = new ClassicPasscodeController(passcodeLayout, true, true);
                break;
            case 2:
                passcodeLayout = (RelativeLayout) inflater.inflate(R.layout.core_passcode_layout, null);
                passcodeController = new ModernPasscodeLock(passcodeLayout, true, true);
                break;
            case 3:
                passcodeLayout = (RelativeLayout) inflater.inflate(R.layout.core_passcode_layout, null);
                passcodeController = new FlatPasscodeController(passcodeLayout, true, true);
                break;
            case 4:
                passcodeLayout = (RelativeLayout) inflater.inflate(R.layout.core_pass_layout, null);
                passcodeController = new ChangePassController(passcodeLayout, true, true);
                break;
            case 5:
                passcodeLayout = (RelativeLayout) inflater.inflate(R.layout.core_pass_layout, null);
                passcodeController = new PictureSetupController(passcodeLayout, true);
                break;
            case 6:
                passcodeLayout = (RelativeLayout) inflater.inflate(R.layout.core_love_layout, null);
                passcodeController = new LovePasscodeController(passcodeLayout, true, true);
                break;
        }

        // The app icon is set only when the controller exposes an icon view and the drawable is
        // non-null.
        if (passcodeController.getIconView() != null) {
            if(icon!=null){
                passcodeController.getIconView().setImageDrawable(icon);
            }
        }

        // The saved passcode is loaded into the controller before the listener is attached.
        passcodeController.setPasscode(AppSettings.getPasscode(this));
        passcodeController.setPasscodeListener(new PasscodeController.PasscodeListener() {
            @Override
            public void onStageChanged(int stage) {

            }

            @Override
            public void onPasscodeCorrect(String passcode) {
                // The relock bookkeeping runs before dismissLock. Only this passcode path also
                // records the last unlocked app, and it does so after the dismiss.
                markFirstAppStarted();
                recordUnlockTime();
                AppLockService.unlocked = true;
                dismissLock();
                AppSettings.setLastUnlockedApp(AppLockService.lockedPackage,AppLockScreenActivity.this);
            }

            @Override
            public void onPasscodeWrong(String passcode) {
                // A wrong entry is reported to LockCleaner before the toast is shown.
                LockCleaner.handleFailedAttempt(getApplicationContext());
                ToastUtil.showToast(getApplicationContext(),
                        getString(R.string.incorrect_pass));
            }

            @Override
            public void onPasscodeCreated(String passcode) {

            }
        });

        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        passcodeView = passcodeLayout;
    }

    /**
     * Style 1 gives the classic pattern and style 2 the modern pattern.
     */
    private void setupPatternLock(Drawable icon) {
        LayoutInflater inflater = LayoutInflater.from(this);
        int style = AppSettings.getPatternType(this);
        switch (style) {
            case 1:
                passcodeLayout = (RelativeLayout) inflater.inflate(R.layout.core_pattern_layout_classic, null);
                patternController = new ClassicPatternController(passcodeLayout, true, true);
                break;
            case 2:
                passcodeLayout = (RelativeLayout) inflater.inflate(R.layout.core_pattern_layout_modern, null);
                patternController = new ModernPatternController(passcodeLayout, true, true);
                break;
        }

        // As in the passcode path, the icon is set only when both the icon view and the drawable
        // exist.
        if (patternController.getIconView() != null && icon != null)
            patternController.getIconView().setImageDrawable(icon);

        patternController.setPattern(AppSettings.getPattern(this));
        patternController.setPatternListener(new PatternController.PatternListener() {
            @Override
            public void onPatternCorrect(LockPatternView lockPatternView) {
                // Same unlock steps as the passcode path, but no last-unlocked app is recorded.
                markFirstAppStarted();
                recordUnlockTime();
                AppLockService.unlocked = true;
                dismissLock();
            }

            @Override
            public void onPatternWrong(LockPatternView lockPatternView) {
                LockCleaner.handleFailedAttempt(getApplicationContext());
                ToastUtil.showToast(getApplicationContext(), getString(R.string.incorrect_pass));
            }
        });

        passcodeView = passcodeLayout;
    }

    /**
     * With relock mode 1, a per-package flag is stored under "start_first_app" followed by the
     * package name, for example "start_first_appcom.x". The flag is never stored when the locked
     * package is this app itself.
     */
    private void markFirstAppStarted() {
        if (AppSettings.getRelockMode(getApplicationContext()) == 1) {
            if (!AppLockService.lockedPackage.equals(getPackageName())) {
                String key = "start_first_app" + AppLockService.lockedPackage;
                AppSettings.putBoolean(getApplicationContext(), key, true);
            }
        }
    }

    /**
     * With relock mode 2, the package + "time_last" timestamp is rewritten only once more than
     * relockTimeout ms have passed since the stored time. With a timeout of 60000, an unlock 1000
     * ms after the stored time leaves it unchanged, so the window keeps counting from the earlier
     * unlock.
     */
    private void recordUnlockTime() {
        long relockTimeout = AppSettings.getRelockTimeout(getApplicationContext());
        long unlockedTime = AppSettings.getLong(getApplicationContext(), AppLockService.lockedPackage + "time_last");
        long now = System.currentTimeMillis();

        if (AppSettings.getRelockMode(getApplicationContext()) == 2) {
            if (!AppLockService.lockedPackage.equals(getPackageName())) {
                if ((now - unlockedTime) > relockTimeout) {
                    AppSettings.putLong(getApplicationContext(), AppLockService.lockedPackage + "time_last", System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * A no-op unless an overlay is up, so repeated calls are harmless. finishAffinity finishes
     * this activity together with those below it in the task that share its affinity.
     */
    private void dismissLock() {
        if (windowManager != null && lockLayout != null && lockShown) {
            windowManager.removeView(lockLayout);
            lockLayout = null;
            passcodeLayout = null;
            lockShown = false;
            finishAffinity();
        }
    }

    /**
     * Opens the home screen before removing the overlay. AppLockService.unlocked is not set on
     * this path.
     */
    @Override
    public void onBackPressed() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
        dismissLock();
    }

    @Override
    public void onDeviceNotSupported() {
        ToastUtil.showToast(this, R.string.device_not_sp);
    }

    @Override
    public void onNotRegistered() {
        ToastUtil.showToast(this, R.string.not_registered);
    }

    /**
     * Permission denial is ignored.
     */
    @Override
    public void onPermissionDenied() {
    }

    /**
     * A fingerprint match runs the same unlock steps as the pattern path.
     */
    @Override
    public void onFingerprintSucceeded(FingerprintManager.CryptoObject cryptoObject) {
        markFirstAppStarted();
        recordUnlockTime();
        AppLockService.unlocked = true;
        dismissLock();
    }

    /**
     * This branches on kind, not errorCode. ERROR_NOT_RECOGNIZED shows a transient error that
     * resets after 500 ms. ERROR_STOPPED with a lockout error code sets tooManyAttempts, which stops
     * that reset for the rest of this activity's life. All other values are ignored.
     */
    @Override
    public void onFingerprintError(int errorCode, int kind, String message) {
        switch (kind) {
            case FingerprintCallback.ERROR_NOT_RECOGNIZED:
                statusText.setText(R.string.fingerprint_not_recognized);
                swirlView.setState(SwirlView.State.ERROR, true);

                // The 500 ms reset reads tooManyAttempts when it fires, so a lockout that arrives
                // inside that window keeps the error state showing.
                new Handler().postDelayed(() -> {

                    if (!tooManyAttempts) {
                        swirlView.setState(SwirlView.State.ON, true);
                        statusText.setText(R.string.use_finger);
                    }

                }, 500);
                break;

            case FingerprintCallback.ERROR_STOPPED:
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    statusText.setText(R.string.too_many_attemts);
                    tooManyAttempts = true;
                    swirlView.setState(SwirlView.State.ERROR, true);
                } else
                    statusText.setText(R.string.use_finger);
                break;

            default:
                break;
        }
    }
}
