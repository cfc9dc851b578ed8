/*
 * Shared fixture for the lockengine tests: it resets static engine state, installs five launcher
 * apps into the shadow package manager, stores a passcode lock, and acts as the user or the system
 * would. setUp must run before everything else. openAppList chains tools, the app-lock row and the
 * keypad into a loaded AppLockActivity. rows, row, text and padlock read that list back; press,
 * pick and longPress drive dialogs and rows; lockService, toFront, lockScreen, overlay and stopped
 * cover the service side. Nearly every action ends in settle so posted work has run before the
 * test reads anything.
 */
package com.garnenia.appsinginc.lockengine;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnenia.appsinginc.AppTestSupport;
import com.garnenia.appsinginc.activity.AppLockActivity;
import com.garnenia.appsinginc.activity.AppLockScreenActivity;
import com.garnenia.appsinginc.activity.MainActivity;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.service.AppLockService;
import com.garnenia.appsinginc.service.AppLockServicePreLoLiPop;
import com.garnenia.appsinginc.util.NotificationHelper;
import com.garnenia.appsinginc.view.BackButtonAwareLayout;
import com.torteren.boster.appsinginc.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone the app-lock tests run on: launcher apps (Settings and Play Store, a system camera, two
 * user apps), a passcode lock already set up, and the ways a user and Android reach the engine.
 */
final class LockPhone {
    static final String SETTINGS = "com.android.settings";
    static final String STORE = "com.android.vending";
    static final String CAMERA = "com.android.camera";
    static final String CHAT = "com.example.chat";
    static final String MAIL = "com.example.mail";
    /**
     * Typed on the entry lock by openAppList, so it must hold only digits that have a key_ view
     * id.
     */
    static final String PASSCODE = "1234";
    /** Colour of every app icon: red the palette keeps exactly (it works on 5 bits a channel). */
    static final int ICON_COLOR = 0xFFF80000;
    /**
     * 3 MiB, which the list and the details dialog show as "3.0 MB".
     */
    static final long APK_SIZE = 3 * 1024 * 1024;
    /**
     * Install time in epoch milliseconds, given to every app.
     */
    static final long INSTALLED = 1_600_000_000_000L;

    private LockPhone() {
    }

    static Application app() {
        return AppTestSupport.app();
    }

    /** Fresh engine state, the apps installed and a passcode lock set, as after lock setup. */
    static void setUp() throws Exception {
        // Static engine fields would otherwise carry one test's pending app, unlock flag and
        // locked package into the next.
        AppLockActivity.pendingApp = null;
        AppLockService.unlocked = false;
        AppLockService.lockedPackage = null;
        AppLockServicePreLoLiPop.unlocked = false;
        AppLockServicePreLoLiPop.lockedPackage = null;
        // The app list loads in an AsyncTask: run it at once, its result on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Overlay drawing is allowed for every lockengine test.
        ShadowSettings.setCanDrawOverlays(true);
        // Passcode mode plus a passcode, so the entry lock in openAppList accepts the digits that
        // type presses.
        AppSettings.setLockMode(AppSettings.MODE_PASSCODE, app());
        AppSettings.setPasscode(PASSCODE, app());
        // Three system apps and two user apps; the sections and long-press options checked in
        // AppListEngineTest depend on this split.
        install(SETTINGS, "Settings", true);
        install(STORE, "Play Store", true);
        install(CAMERA, "Camera", true);
        install(CHAT, "Chat", false);
        install(MAIL, "Mail", false);
    }

    /** An app with a launcher entry, an APK of APK_SIZE bytes and a red icon. */
    static void install(String packageName, String label, boolean system) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // versionName is what the details dialog shows.
        info.versionName = "2.1";
        info.firstInstallTime = INSTALLED;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        // setLength gives the temp file exactly APK_SIZE bytes without writing them, and
        // deleteOnExit removes it when the JVM ends.
        File apk = File.createTempFile(packageName, ".apk");
        apk.deleteOnExit();
        try (RandomAccessFile out = new RandomAccessFile(apk, "rw")) {
            out.setLength(APK_SIZE);
        }
        // The size shown for each app is expected to match this file, as the "3.0 MB" checks show.
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app().getPackageManager()).installPackage(info);
        // A 48x48 bitmap filled with ICON_COLOR becomes the app's icon.
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(ICON_COLOR);
        shadowOf(app().getPackageManager()).setApplicationIcon(packageName, new BitmapDrawable(app().getResources(), icon));
        // A .Main activity with a MAIN/LAUNCHER filter makes the package a launcher app, and .Main
        // is the component that opening the app starts.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** The main screen's Tools tab, as the user sees it after the tour. */
    static MainActivity tools() throws Exception {
        // With the tour marked seen the main screen opens straight away; tab index 1 is Tools.
        AppTestSupport.tourSeen();
        return AppTestSupport.tab(AppTestSupport.startMain(null), 1);
    }

    /** Tools, App lock, the passcode on the entry lock: the list of apps, loaded. */
    static ActivityController<AppLockActivity> openAppList() throws Exception {
        MainActivity main = tools();
        // The row starts AppLockActivity, and the controller is built from that very intent so its
        // extras reach the activity.
        main.findViewById(R.id.app_lock).performClick();
        ActivityController<AppLockActivity> list =
                Robolectric.buildActivity(AppLockActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The first settle lets the entry lock come up before the digits are typed; the second
        // lets the list load once it is unlocked.
        settle();
        type(list.get().getWindow().getDecorView(), PASSCODE);
        settle();
        return list;
    }

    /** Lets posted work and a layout pass run. */
    static void settle() {
        // Advances the main looper by 100 ms, running everything posted or due within that time.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Presses the digits on the keypad found under root. */
    static void type(View root, String digits) throws Exception {
        for (char digit : digits.toCharArray()) {
            // Each digit becomes a view id by reflection on R.id, e.g. '1' reads R.id.key_1; a
            // character with no such field throws NoSuchFieldException.
            root.findViewById(R.id.class.getField("key_" + digit).getInt(null)).performClick();
        }
    }

    /** The rows on screen: "Section: App" where a row carries its section's header, else "App". */
    static List<String> rows(AppLockActivity list) {
        // settle first so a pending layout pass has placed the rows.
        settle();
        RecyclerView appList = list.findViewById(R.id.listApp);
        List<String> rows = new ArrayList<>();
        // Only the RecyclerView's attached children are read, so rows scrolled off screen are not
        // listed.
        for (int i = 0; i < appList.getChildCount(); i++) {
            View row = appList.getChildAt(i);
            TextView section = row.findViewById(R.id.tvSection);
            String name = text(row, R.id.app_name);
            // findViewById returns null when a row has no tvSection view, so only rows built with
            // a header get the prefix.
            rows.add(section == null ? name : section.getText() + ": " + name);
        }
        return rows;
    }

    static View row(AppLockActivity list, String name) {
        settle();
        RecyclerView appList = list.findViewById(R.id.listApp);
        for (int i = 0; i < appList.getChildCount(); i++) {
            if (text(appList.getChildAt(i), R.id.app_name).equals(name)) {
                return appList.getChildAt(i);
            }
        }
        // A missing row fails the test with its name.
        throw new AssertionError("no row " + name);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The drawable resource a row's padlock shows. */
    static int padlock(View row) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, which tests
        // compare against R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.ivLockApp)).getDrawable()).getCreatedFromResId();
    }

    /** A finger held on the view's lower part (below any section header) past the long-press timeout, then lifted. */
    static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        // The touch lands centred and 10 px above the bottom edge, away from a header at the top
        // of the row.
        float x = view.getWidth() / 2f, y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A full second of looper time passes the long-press timeout, so the long click fires
        // before the finger is lifted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The UP keeps the same down time, so both events belong to one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The button of the dialog shown last, pressed. */
    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Settling after the click applies its effects before the test checks them.
        settle();
    }

    /** The item of the list dialog shown last, picked. */
    static void pick(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // performItemClick gets no view, with both position and id set to item.
        settle();
    }


    /** The lock service as the app starts it (NotificationHelper, with its start action). */
    static ServiceController<AppLockService> lockService() {
        // showNotification starts the service, and the controller is built from that started
        // intent so onStartCommand receives the real action.
        NotificationHelper.showNotification(app());
        return Robolectric.buildService(AppLockService.class, shadowOf(app()).getNextStartedService())
                .create().startCommand(0, 1);
    }

    /** Whether the app stopped the service since the last call. */
    static boolean stopped(Class<?> service) {
        boolean stopped = false;
        // Drains every stopped-service intent so the next call sees only new stops; e.g. a stop of
        // another service followed by one of AppLockService still gives true.
        for (Intent next; (next = shadowOf(app()).getNextStoppedService()) != null; ) {
            stopped |= next.getComponent().getClassName().equals(service.getName());
        }
        return stopped;
    }

    /** The app moves to the front now, then one poll of the lock service passes. */
    static void toFront(String packageName) throws Exception {
        toFront(packageName, System.currentTimeMillis());
    }

    /** The app moved to the front at the given time (the services read the real clock). */
    static void toFront(String packageName, long when) throws Exception {
        // Recorded as a MOVE_TO_FOREGROUND usage event at the given time, for the services to find
        // when they query usage events.
        shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(packageName, when, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // A 2 ms sleep moves the real clock past the event time, so a query that ends at the
        // current time includes it.
        Thread.sleep(2);
        // 500 ms of looper time lets timed work posted on the main looper run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The lock screen the service started last, opened; null when none was started. */
    static AppLockScreenActivity lockScreen() {
        Intent started = null;
        // Every started activity is drained and the last lock screen kept, so earlier intents
        // don't carry over into the next call; intents without a component are skipped.
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(AppLockScreenActivity.class.getName())) {
                started = next;
            }
        }
        return started == null ? null : Robolectric.buildActivity(AppLockScreenActivity.class, started).setup().get();
    }

    /** The lock overlay attached to the window manager, or null. */
    static BackButtonAwareLayout overlay() {
        ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        // Returns the first BackButtonAwareLayout among all views attached to the window manager.
        for (View view : windows.getViews()) {
            if (view instanceof BackButtonAwareLayout) {
                return (BackButtonAwareLayout) view;
            }
        }
        return null;
    }
}
