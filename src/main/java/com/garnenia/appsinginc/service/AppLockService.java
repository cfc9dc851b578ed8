/*
 * Keeps a foreground service that checks the foreground app every 500 ms and opens
 * AppLockScreenActivity when a locked app comes to the front under the RELOCK_ALWAYS relock mode.
 * The static unlocked flag is cleared whenever the foreground package changes and on screen-off,
 * so leaving an app or turning the screen off makes it lock again. A package receiver watches for
 * fresh installs and, if the setting allows, opens LockAppNewInstall to offer locking the new app.
 * Receivers are registered in onCreate; they and the polling loop are removed in onDestroy.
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
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.garnenia.appsinginc.activity.AppLockScreenActivity;
import com.garnenia.appsinginc.activity.LockAppNewInstall;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.util.NotificationHelper;

import java.util.List;

public class AppLockService extends Service {
    private static final String TAG = "AppLockService";
    /**
     * Only meaningful to messageHandler, which handles no other message code.
     */
    private static final int MSG_PACKAGE_ADDED = 0x100005;
    private static AppLockService instance;
    /**
     * Public static so code outside the service can read or set it; true means the current
     * foreground app has been unlocked and should not be locked again.
     */
    public static boolean unlocked = false;
    /**
     * Last locked app the lock screen was shown for; checkLockState re-checks this package on
     * screen-off.
     */
    public static String lockedPackage = null;
    private SharedPreferences prefs;
    private ActivityManager activityManager;
    private Handler pollHandler;
    /** Relocks an unlocked app when the screen goes off. */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // SCREEN_ON is registered too, but only SCREEN_OFF leads to any action.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                checkLockState();
            }
        }
    };
    private boolean lockPending;
    private String cachedPackage;
    private String previousPackage;
    private String currentPackage;

    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_REPLACING is true for updates, so only fresh installs pass; the package name
            // is the scheme-specific part of the "package:" data URI.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)){
                String packageName = intent.getData().getEncodedSchemeSpecificPart();
                // The package name travels in a Bundle under "PackageName", the key handleMessage
                // reads back.
                Message message = messageHandler.obtainMessage(MSG_PACKAGE_ADDED);
                Bundle bundle = new Bundle();
                bundle.putString("PackageName", packageName);
                message.setData(bundle);
                message.sendToTarget();
            }
        }
    };

    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PACKAGE_ADDED:
                    String packageName = msg.getData().getString("PackageName");
                    // Offer to lock a newly installed app that is not locked yet
                    if (!AppSettings.isAppLocked(getApplicationContext(), packageName) && AppSettings.isShowDialogEnabled(getApplicationContext())){
                        getApplicationContext().startActivity(LockAppNewInstall.createLaunchIntent(getApplicationContext()).putExtra("install_app", packageName));
                    }
                    break;
            }
        }
    };

    /**
     * NEW_TASK is required because the caller may be a service context; CLEAR_TOP reuses an
     * existing lock activity in its task instead of stacking another.
     */
    public static void launchLockScreen(Context context) {
        Log.d(TAG, "start lock screen activity");
        Intent intent = new Intent(context, AppLockScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static AppLockService getInstance() {
        if (instance == null) {
            instance = new AppLockService();
        }
        return instance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Acts only in RELOCK_ALWAYS mode: if the last unlocked app is still locked in settings, it
     * clears the flag and shows the lock screen at once, so it is already up when the screen comes
     * back on. Other modes do nothing here.
     */
    private void checkLockState() {
        switch (AppSettings.getRelockMode(getApplicationContext())) {
            case AppSettings.RELOCK_ALWAYS:
                if (unlocked && AppSettings.isAppLocked(getApplicationContext(), lockedPackage)) {
                    unlocked = false;
                    lockApp();
                }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Lets getInstance return the running service once the system has created it.
        instance = this;
        Log.d(TAG, "onCreate");

        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        pollHandler = new Handler();

        registerScreenReceiver();
        registerPackageReceiver();
        // Calling startForeground here meets the startForegroundService requirement used by
        // callers on Android O and later.
        startForegroundNotification();

    }

    private void registerPackageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        registerReceiver(packageReceiver, intentFilter);

    }

    public void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, intentFilter);
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startPolling();
        // Null when the system restarts a START_STICKY service, in which case only polling
        // resumes.
        if (intent !=null){
            if (intent.getAction().equals("action_stop_notifi")) {
                stopForeground(true);
            } else if (intent.getAction().equals("action_start_notifi")){
                startForegroundNotification();
            }
        }

        return START_STICKY;
    }

    // Checks the foreground app every 500 ms and shows the lock screen for locked apps
    private void startPolling() {
        pollHandler.post(new Runnable() {
            @Override
            public void run() {
                String foreground = getForegroundPackage();

                // Skipping this app's own package keeps the lock screen from counting as a switch.
                // Example: app A is locked, so the lock screen opens; while it shows, A stays
                // currentPackage. Once unlocked is true, returning to A does not relock, but
                // moving to B sets unlocked false, and coming back to A locks again.
                if (!TextUtils.isEmpty(foreground) && !foreground.equals(getPackageName())) {
                    previousPackage = currentPackage;
                    if (TextUtils.isEmpty(currentPackage) || !currentPackage.equals(foreground)) {
                        currentPackage = foreground;
                        unlocked = false;
                    }

                    switch (AppSettings.getRelockMode(getApplicationContext())) {
                        case AppSettings.RELOCK_ALWAYS:
                            if (!unlocked && AppSettings.isAppLocked(getApplicationContext(), foreground)) {
                                lockedPackage = foreground;
                                lockApp();
                            }
                    }
                }
                // Reschedules itself, so the loop runs until onDestroy removes the pending
                // callbacks.
                pollHandler.postDelayed(this, 500);
            }
        });
    }

    private void startForegroundNotification() {
        startForeground(999, NotificationHelper.buildNotification(getApplicationContext()));
    }

    /**
     * lockPending marks that a lock screen has been asked for; the unlocked check stops a relaunch
     * once the app is unlocked.
     */
    private void lockApp() {
        if (!unlocked) {
            lockPending = true;
            launchLockScreen(this);
        }
    }

    /**
     * Closes the lock activity through its static handler if it is alive, then marks the app
     * unlocked so the poll stops relocking it.
     */
    private void unlockApp() {
        if (AppLockScreenActivity.lockHandler != null) {
            AppLockScreenActivity.lockHandler.sendEmptyMessage(AppLockScreenActivity.MSG_CLOSE_LOCK);
        }
        unlocked = true;
        lockPending = false;
    }

    /**
     * Returns "" or null when nothing is found; the poll loop treats both as empty and skips that
     * tick.
     */
    private String getForegroundPackage() {
        String packageName = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            ComponentName componentInfo = tasks.get(0).topActivity;
            if (componentInfo != null) {
                packageName = componentInfo.getPackageName();
            }
        } else {
            packageName = getTopPackage((UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE));
        }
        return packageName;
    }

    /**
     * @return 堆栈顶程序的包名
     */
    public String getTopPackage(UsageStatsManager usm) {
        String packageName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                long endTime = System.currentTimeMillis();
                long beginTime = endTime - 10000;

                UsageEvents events = usm.queryEvents(beginTime, endTime);
                android.app.usage.UsageEvents.Event event = new android.app.usage.UsageEvents.Event();
                while (events.hasNextEvent()) {
                    events.getNextEvent(event);
                    if (event.getEventType() == android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        packageName = event.getPackageName();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return packageName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");

        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
        // Passing null removes every pending callback and message, which ends the 500 ms polling
        // loop.
        pollHandler.removeCallbacksAndMessages(null);
    }
}
