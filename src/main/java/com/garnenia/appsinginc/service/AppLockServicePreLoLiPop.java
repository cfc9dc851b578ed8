/*
 * Watches which app is in the foreground and covers a locked app with a full-screen overlay that
 * asks for a passcode or pattern. A runnable on the main-thread handler polls every 500 ms; when a
 * locked app comes forward and has not been unlocked, it sets the static lockedPackage and calls
 * showLockScreen. showLockScreen inflates the layout, builds the controller chosen by the stored
 * settings and adds the view to the WindowManager. A correct entry saves the relock data, sets the
 * static unlocked flag and removes the overlay. A screen-off receiver can bring the overlay back,
 * and a package-added receiver offers to lock newly installed apps.
 */
package com.garnenia.appsinginc.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torteren.boster.appsinginc.R;
import com.torteren.core.BannerAd;
import com.garnenia.appsinginc.activity.LockAppNewInstall;
import com.garnenia.appsinginc.lock.passcode.ClassicPasscodeController;
import com.garnenia.appsinginc.lock.passcode.FlatPasscodeController;
import com.garnenia.appsinginc.lock.passcode.LovePasscodeController;
import com.garnenia.appsinginc.lock.passcode.ModernPasscodeLock;
import com.garnenia.appsinginc.lock.passcode.ChangePassController;
import com.garnenia.appsinginc.lock.passcode.PictureSetupController;
import com.garnenia.appsinginc.lock.pattern.ClassicPatternController;
import com.garnenia.appsinginc.lock.pattern.ModernPatternController;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.base.PasscodeController;
import com.garnenia.appsinginc.base.PatternController;
import com.garnenia.appsinginc.util.LockCleaner;
import com.garnenia.appsinginc.util.NotificationHelper;
import com.garnenia.appsinginc.util.PaletteHelper;
import com.garnenia.appsinginc.util.ToastUtil;
import com.garnenia.appsinginc.view.BackButtonAwareLayout;

import java.io.ByteArrayOutputStream;

import locker.android.lockpattern.widget.LockPatternView;

public class AppLockServicePreLoLiPop extends Service {
    private static final String TAG = "AppLockService";

    /**
     * The what code for install messages, and the only one installHandler acts on.
     */
    private static final int MSG_PACKAGE_INSTALLED = 1048581;

    /**
     * For ACTION_PACKAGE_ADDED the package name is the scheme-specific part of the data URI, so
     * "package:com.example.app" gives "com.example.app". The name is passed to installHandler so
     * the settings check and activity start run on that handler's thread. An update of an
     * installed app (EXTRA_REPLACING) is not a new install.
     */
    public BroadcastReceiver packageAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                String packageName = intent.getData().getEncodedSchemeSpecificPart();
                // obtainMessage ties the message to installHandler, so sendToTarget delivers it
                // there without naming the handler again.
                Message msg = installHandler.obtainMessage(MSG_PACKAGE_INSTALLED);
                Bundle data = new Bundle();
                data.putString("PackageName", packageName);
                msg.setData(data);
                msg.sendToTarget();
            }
        }
    };

    /**
     * A Handler built with no Looper argument uses the looper of the thread that creates the
     * service. The lock dialog is offered only when the new package is not already locked and the
     * show-dialog setting is on.
     */
    private Handler installHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PACKAGE_INSTALLED:
                    String packageName = msg.getData().getString("PackageName");
                    if (!AppSettings.isAppLocked(getApplicationContext(), packageName) &&
                            AppSettings.isShowDialogEnabled(getApplicationContext())) {
                        getApplicationContext().startActivity(LockAppNewInstall
                                .createLaunchIntent(getApplicationContext())
                                .putExtra("install_app", packageName));
                    }
                    break;

                default:
                    break;

            }
        }
    };

    private ActivityManager activityManager;
    /**
     * Built once in onCreate and reused for every overlay. The setup methods change its
     * screenOrientation before showLockScreen passes it to addView, so the most recent setup
     * decides the orientation.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    //Service control
    private Handler handler;

    //Current lock info
    public static String lockedPackage = null;

    private String previousPackage;
    /**
     * The last foreground package other than this app. When it changes, the unlocked flag is
     * cleared, so an unlocked app is locked again after the user switches away and back.
     */
    private String currentPackage;

    //Lock state
    private boolean isShowing;

    /**
     * Static and shared with the receivers. A correct entry sets it to true. It is cleared when
     * the foreground app changes, when this app comes forward, or when the screen-off relock runs.
     */
    public static boolean unlocked = false;

    private BroadcastReceiver screenReceiver;
    private String pendingPackage = "";

    //Lock screen view
    private View lockView;
    /**
     * The root view that was added to the WindowManager. It is non-null only while the overlay is
     * attached, and hideLockScreen needs it to remove the window.
     */
    private BackButtonAwareLayout lockLayout;
    /**
     * Holds the most recently built controller, which onDestroy releases.
     */
    private PasscodeController passcodeController;
    private PatternController patternController;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start this service.
        return null;
    }

    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED broadcasts carry a "package:" data URI, so the filter matches them
        // only when this scheme is declared.
        filter.addDataScheme("package");

        registerReceiver(packageAddedReceiver, filter);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // This handler runs the poll loop, and onStartCommand posts to it, so it must exist before
        // the first start command.
        handler = new Handler();
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);


        // A full-screen TYPE_PHONE window drawn above other apps. TRANSLUCENT lets transparent
        // parts of the layout show what is behind it.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Portrait is the default. The modern pattern style switches this to unspecified.
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);


        // SCREEN_ON and SCREEN_OFF reach only receivers registered at runtime, so this receiver is
        // registered here and not in the manifest.
        screenReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        registerReceiver(screenReceiver, filter);
        registerPackageReceiver();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart delivers a null intent. In that case the monitor is started again but
        // the notification is not.
        startAppMonitor();
        if (intent != null) {
            startNotification();
            if (intent.getAction().equals("action_stop_notifi")) {
                // stopForeground(true) takes down the notification posted just above, so the
                // service keeps running without it.
                stopForeground(true);
            } else if (intent.getAction().equals("action_start_notifi")) {
                startNotification();
            }
        }

        // START_STICKY has the system recreate the service after it is killed and call this method
        // again with a null intent.
        return START_STICKY;
    }

    private void startAppMonitor() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                //Get the foreground app
                String foregroundPackage = getForegroundPackage();

                // The lookup gives an empty or null value when nothing was found. That poll then
                // changes nothing, and currentPackage stays as it was.
                if (!TextUtils.isEmpty(foregroundPackage)) {

                    // When the locker itself comes forward, the overlay is removed and the unlock
                    // is dropped, so returning to the locked app afterwards asks again.
                    if (foregroundPackage.equals(getPackageName())) {
                        if (isShowing) {
                            hideLockScreen();
                        }
                        unlocked = false;
                    } else {
                        previousPackage = currentPackage;

                        // Example: the user unlocks A, switches to B and comes back to A. Each
                        // switch clears unlocked, so A is locked again.
                        if (TextUtils.isEmpty(currentPackage) ||
                                !currentPackage.equals(foregroundPackage)) {
                            currentPackage = foregroundPackage;

                            if (isShowing) {
                                hideLockScreen();
                            }
                            unlocked = false;
                        }

                        // The poller enforces only RELOCK_ALWAYS. Other modes show nothing here.
                        switch (AppSettings.getRelockMode(getApplicationContext())) {
                            case AppSettings.RELOCK_ALWAYS:
                                if (!unlocked &&
                                        AppSettings.isAppLocked(getApplicationContext(), foregroundPackage)) {
                                    // lockedPackage must be set before showLockScreen, because
                                    // that method loads the app icon from it.
                                    lockedPackage = foregroundPackage;
                                    showLockScreen();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }

                // Poll again in 500 ms
                handler.postDelayed(this, 500);
            }
        });
    }

    private void startNotification() {
        // A fixed ID, so a repeated call updates the same notification.
        startForeground(999, NotificationHelper.buildNotification(getApplicationContext()));
    }

    protected void loadAdBanner(View v) {
        // The inflated view must contain R.id.ad_view, which will hold the banner.
        FrameLayout adContainer = v.findViewById(R.id.ad_view);
        BannerAd bannerAd = new BannerAd(v.getContext(), adContainer);
        bannerAd.setAdSize(com.google.android.gms.ads.AdSize.BANNER)
                .setAdUnitId(v.getContext().getString(R.string.ad_banner_id))
                .load();
    }

    private void showLockScreen() {

        // The isShowing check stops a second overlay from being added while one is already
        // attached.
        if (windowManager != null && !isShowing) {

            BackButtonAwareLayout view = (BackButtonAwareLayout) LayoutInflater.from(this)
                    .inflate(R.layout.lockscreen_layout, null);
            FrameLayout frameLayout = view.findViewById(R.id.frame_layout);

            ImageView ivChange = view.findViewById(R.id.change_style_icon);
            ivChange.setVisibility(View.GONE);
            loadAdBanner(view);


            final ImageView lockedAppIcon = view.findViewById(R.id.ivAppLock);

            try {

                // If the package is not installed, NameNotFoundException skips all of the steps
                // below and nothing is shown.
                final Drawable drawable = getPackageManager().getApplicationIcon(lockedPackage);

                // Lock mode 10 selects a passcode and 20 selects a pattern.
                switch (AppSettings.getLockMode(this)) {
                    case AppSettings.MODE_PASSCODE:
                        setupPasscodeView(drawable);
                        break;
                    case AppSettings.MODE_PATTERN:
                        setupPatternView(drawable);
                        break;
                    default:
                        break;
                }

                // lockView is the view chosen by the setup method above. The overlay is attached
                // only when one is set.
                if (lockView != null) {
                    isShowing = true;
                    frameLayout.addView(lockView);
                    lockLayout = view;

                    // Pressing back sends the user to the home screen instead of dismissing the
                    // overlay into the locked app.
                    lockLayout.setBackButtonListener(this::goHome);
                    windowManager.addView(lockLayout, layoutParams);

                    lockedAppIcon.setImageDrawable(drawable);
                    // The background takes the vibrant colour of the app icon. The primary colour
                    // is the fallback.
                    Bitmap bitmap = drawableToBitmap(drawable);
                    if (bitmap != null) {
                        view.setBackgroundColor(PaletteHelper.getVibrantColor(bitmap, getApplicationContext()));
                    } else {
                        view.setBackgroundResource(R.color.colorPrimary);
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Draws the drawable at its intrinsic size onto an ARGB_8888 bitmap, so the palette can read
     * the icon's pixels.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();


        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        return bitmap;
    }

    private void goHome() {
        // NEW_TASK is needed because this activity is started from a Service and not from an
        // Activity.
        Intent startHomescreen = new Intent(Intent.ACTION_MAIN);
        startHomescreen.addCategory(Intent.CATEGORY_HOME);
        startHomescreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startHomescreen);
        // The unlocked flag is left unchanged here, so the poller shows the overlay again if the
        // locked app is still in front.
        hideLockScreen();
    }

    /**
     * Shared by both setup methods. It holds the inflated layout until it is handed to lockView,
     * and hideLockScreen clears it.
     */
    View passcodeLayout = null;

    private void setupPasscodeView(final Drawable drawable) {

        LayoutInflater inflater = LayoutInflater.from(this);


        int passcodeStyle = AppSettings.getPasscodeType(this);

        // Stored types 1 to 6 choose the layout and controller. Types 2 and 3 share a layout, and
        // so do types 4 and 5.
        switch (passcodeStyle) {
            case 1:
                passcodeLayout = inflater.inflate(R.layout.core_passcode_layout_classic, null);
                passcodeController = new ClassicPasscodeController(passcodeLayout, true, true);
                break;
            case 2:
                passcodeLayout = inflater.inflate(R.layout.core_passcode_layout, null);
                passcodeController = new ModernPasscodeLock(passcodeLayout, true, true);
                break;

            case 3:
                passcodeLayout = inflater.inflate(R.layout.core_passcode_layout, null);
                passcodeController = new FlatPasscodeController(passcodeLayout, true, true);
                break;
            case 4:
                passcodeLayout = inflater.inflate(R.layout.core_pass_layout, null);
                passcodeController = new ChangePassController(passcodeLayout, true, true);
                break;
            case 5:
                passcodeLayout = inflater.inflate(R.layout.core_pass_layout, null);
                passcodeController = new PictureSetupController(passcodeLayout, true);
                break;
            case 6:
                passcodeLayout = inflater.inflate(R.layout.core_love_layout, null);
                passcodeController = new LovePasscodeController(passcodeLayout, true, true);
                break;
            default:
                break;
        }

        // The app icon is set only when the chosen layout has an icon view.
        if (passcodeController.getIconView() != null && drawable != null) {
            passcodeController.getIconView().setImageDrawable(drawable);
        }
        // The controller compares each entry with this stored passcode and reports the result to
        // the listener below.
        passcodeController.setPasscode(AppSettings.getPasscode(this));
        passcodeController.setPasscodeListener(new PasscodeController.PasscodeListener() {
            @Override
            public void onDigitEntered(int passcodeLength) {

            }

            @Override
            public void onPasscodeCorrect(String passcode) {
                // The relock data is saved before unlocked is set and the overlay is hidden, so
                // the next poll sees the app as unlocked.
                saveStartFirstFlag();
                saveLastUnlockTime();
                unlocked = true;
                hideLockScreen();
            }

            @Override
            public void onPasscodeWrong(String passcode) {
                // Each wrong entry is passed to LockCleaner and shows a toast, and the overlay
                // stays up.
                LockCleaner.handleFailedAttempt(getApplicationContext());
                ToastUtil.showToast(getApplicationContext(), getString(R.string.incorrect_pass));
            }

            @Override
            public void onInputDeleted(String passcode) {

            }
        });
        // Passcode screens always use portrait. This undoes the unspecified orientation that the
        // modern pattern may have left in the shared layoutParams.
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        lockView = passcodeLayout;
    }

    /**
     * Relock mode 1 only. It sets "start_first_app" + package, for example
     * "start_first_appcom.example.app", and never for this app.
     */
    private void saveStartFirstFlag() {
        int relockMode = AppSettings.getRelockMode(getApplicationContext());
        if (relockMode == 1) {
            // The locker's own package is never recorded.
            if (!lockedPackage.equals(getPackageName())) {
                String key = "start_first_app" + lockedPackage;
                AppSettings.putBoolean(getApplicationContext(), key, true);
            }
        }
    }


    /**
     * Relock mode 2 only. The time is rewritten only when the stored one is older than relockTimeout.
     * With 60000 ms, an unlock 90 s ago is replaced but one 30 s ago is kept, so the window counts
     * from the first unlock.
     */
    private void saveLastUnlockTime() {

        long relockTimeout = AppSettings.getRelockTimeout(getApplicationContext());

        // Stored under the package name followed by "time_last", for example
        // "com.example.apptime_last".
        long unlockTime = AppSettings.getLong(getApplicationContext(), lockedPackage + "time_last");
        long nowTime = System.currentTimeMillis();

        int relockMode = AppSettings.getRelockMode(getApplicationContext());
        if (relockMode == 2) {
            if (!lockedPackage.equals(getPackageName())) {
                if (nowTime - unlockTime > relockTimeout) {
                    AppSettings.putLong(getApplicationContext(), lockedPackage + "time_last", System.currentTimeMillis());
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds only an overlay that is attached for a locked app that has not been unlocked.
        if (isShowing && AppSettings.isAppLocked(getApplicationContext(), currentPackage) && !unlocked) {
            // The modern pattern layout follows the device rotation, so rebuild the shown overlay
            if (AppSettings.getPatternType(this) == 2 && AppSettings.getLockMode(this) == AppSettings.MODE_PATTERN) {
                hideLockScreen();
                showLockScreen();
            }

        }
    }


    private void setupPatternView(final Drawable drawable) {
        LayoutInflater inflater = LayoutInflater.from(this);
        int patternStyle = AppSettings.getPatternType(this);


        // Type 1 is the classic pattern and stays in portrait. Type 2 is the modern pattern and
        // uses unspecified orientation, so the overlay follows the device rotation.
        switch (patternStyle) {
            case 1:
                passcodeLayout = inflater.inflate(R.layout.core_pattern_layout_classic, null);
                patternController = new ClassicPatternController(passcodeLayout, true, true);
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 2:
                passcodeLayout = inflater.inflate(R.layout.core_pattern_layout_modern, null);
                patternController = new ModernPatternController(passcodeLayout, true, true);
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
            default:
                break;
        }

        if (patternController.getIconView() != null && drawable != null) {
            patternController.getIconView().setImageDrawable(drawable);
        }

        // The controller checks each drawn pattern against this stored one.
        patternController.setPattern(AppSettings.getPattern(this));
        patternController.setPatternListener(new PatternController.PatternListener() {
            @Override
            public void onPatternCorrect(LockPatternView patternView) {
                saveStartFirstFlag();
                saveLastUnlockTime();
                unlocked = true;
                hideLockScreen();
            }

            @Override
            public void onPatternWrong(LockPatternView patternView) {
                LockCleaner.handleFailedAttempt(getApplicationContext());
                ToastUtil.showToast(getApplicationContext(), getString(R.string.incorrect_pass));
            }
        });

        lockView = passcodeLayout;
    }

    private void hideLockScreen() {
        // removeView runs only when the overlay is attached. Removing a view that was never added
        // would throw.
        if (windowManager != null && lockLayout != null && isShowing) {
            windowManager.removeView(lockLayout);
            lockLayout = null;
            passcodeLayout = null;
            // The controllers are kept, so onDestroy can still release them.
            isShowing = false;
        }
    }

    private String getForegroundPackage() {
        // Before Lollipop, the answer is the top activity of the most recent task. From Lollipop
        // on, it comes from usage events.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ComponentName componentName = activityManager.getRunningTasks(1).get(0).topActivity;
            if (componentName != null) {
                return componentName.getPackageName();
            } else {
                return "";
            }
        } else {
            UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            return queryLastUsedPackage(usm);
        }
    }

    /**
     * Reads the usage events of the last 10 seconds and keeps the last MOVE_TO_FOREGROUND package.
     * For example, A at -8 s and B at -2 s give B. It returns null when no such event is found,
     * and after an exception it returns whatever was found before it.
     */
    public String queryLastUsedPackage(UsageStatsManager usm) {
        String lastPackage = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                long currentTime = System.currentTimeMillis();
                UsageEvents usageEvents = usm.queryEvents(currentTime - (10 * 1000), currentTime);
                UsageEvents.Event event = new UsageEvents.Event();
                while (usageEvents.hasNextEvent()) {
                    usageEvents.getNextEvent(event);
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        lastPackage = event.getPackageName();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lastPackage;
    }


    /**
     * Matches running services by the class name of AppLockService.
     */
    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (AppLockService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        if (packageAddedReceiver != null) {
            unregisterReceiver(packageAddedReceiver);
        }
        // The poll stops and an overlay still shown is removed with the service.
        handler.removeCallbacksAndMessages(null);
        hideLockScreen();

        // Each controller that was created is released.
        if (passcodeController != null) passcodeController.release();
        if (patternController != null) patternController.release();
    }

    /**
     * On screen off with RELOCK_ALWAYS, a still-locked app that was unlocked gets its overlay back
     * at once, so the overlay is already up when the screen turns on.
     */
    private final class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Screen-on is only logged.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Log.i(TAG, "Screen ON");
            }
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                switch (AppSettings.getRelockMode(getApplicationContext())) {
                    case AppSettings.RELOCK_ALWAYS:
                        if (unlocked &&
                                AppSettings.isAppLocked(getApplicationContext(), lockedPackage)) {
                            showLockScreen();
                            // unlocked is cleared after the overlay is back, so the next poll
                            // keeps it up.
                            unlocked = false;
                        }
                        break;
                    default:
                        break;

                }

            }

        }
    }
}
