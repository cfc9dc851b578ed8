/*
 * Sets up the fake device that the cleaner tests run on and gives them a user's hands and a clock.
 * The setup methods (appsRunning, install, launchable, battery, ram, storage, file) write into
 * Robolectric's shadow services before a screen reads them. services has to run before
 * MainActivity starts so that its bindService calls reach the cleaner's services, and start and
 * main do this in that order. click runs only the tasks already due, while pass and waitFor move
 * the main looper's clock in 100 ms steps and sleep briefly in real time so worker threads can
 * post their results back.
 */
package com.garnenia.appsinginc.cleaner;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.garnenia.appsinginc.AppTestSupport;
import com.garnenia.appsinginc.activity.MainActivity;
import com.garnenia.appsinginc.service.BatterySaverService;
import com.garnenia.appsinginc.service.CleanJunkService;
import com.garnenia.appsinginc.service.CpuCoolerService;
import com.garnenia.appsinginc.service.PhoneBoostService;
import com.torteren.boster.appsinginc.R;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone the cleaner tests run on: user apps that are running, a battery level, files on the
 * shared storage, the cleaner's bound services, and the main screen as a user with usage access
 * sees it. Time moves only through {@link #waitFor} and {@link #pass}.
 */
final class Phone {
    /**
     * Package names that appsRunning installs and marks as running; tests that count stopped apps
     * depend on there being three.
     */
    static final String[] APPS = {"com.example.chat", "com.example.game", "com.example.maps"};

    private Phone() {
    }

    static Application app() {
        return AppTestSupport.app();
    }

    /** APPS installed as user apps, each with a running process. */
    static void appsRunning() {
        // Each app gets the label "App i" and a process with pid 100 + i, named after its package
        // and listing only that package.
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < APPS.length; i++) {
            install(APPS[i], "App " + i);
            processes.add(new ActivityManager.RunningAppProcessInfo(APPS[i], 100 + i, new String[]{APPS[i]}));
        }
        // The process list replaces whatever the activity manager shadow held before.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    static PackageInfo install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // The returned PackageInfo lets callers change flags after the install, as
        // RulesCleanerTest does for a system app.
        shadowOf(app().getPackageManager()).installPackage(info);
        return info;
    }


    /** Gives the installed app a launcher activity, packageName + ".Main". */
    static void launchable(String packageName) {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        // The resolve info answers only a launcher intent restricted to that package, which is how
        // code asks for an app's launch activity.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    static void battery(int percent) {
        // The sticky broadcast is what registerReceiver returns for a null receiver, so readers
        // see the level at once; with scale 100 the level is the percentage.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, percent);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        app().sendStickyBroadcast(battery);
    }

    static void ram(long total, long available) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = total;
        memory.availMem = available;
        // availMem and totalMem are the only fields set; a gauge computes used RAM as total minus
        // available, for example 4e9 and 1e9 give 75%.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /** Internal and mounted shared storage, each of the given 4 KB blocks. */
    static void storage(int blocks, int free) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Free and available block counts are both set to free, for the data directory and the
        // shared storage alike.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, free, free);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, free, free);
    }

    /** A file of the given size on the mounted shared storage. */
    static File file(String path, int bytes) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Missing parent folders are created first, because RandomAccessFile cannot create them.
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its size without writing the bytes one by one.
            out.setLength(bytes);
        }
        return file;
    }

    /** The main screen after the tour, with usage access granted. */
    static MainActivity main() throws Exception {
        AppTestSupport.tourSeen();
        AppTestSupport.grantUsageAccess();
        return start(null);
    }

    /** The cleaner's services, reachable through bindService. */
    static void services() {
        AppTestSupport.bindable(PhoneBoostService.class);
        AppTestSupport.bindable(CpuCoolerService.class);
        AppTestSupport.bindable(BatterySaverService.class);
        AppTestSupport.bindable(CleanJunkService.class);
    }

    /** MainActivity started by the intent, with the cleaner's services. */
    static MainActivity start(Intent intent) throws Exception {
        // Services are made bindable before the activity starts, since it binds during its
        // startup.
        services();
        return AppTestSupport.startMain(intent);
    }

    /** The main screen turned to one of its tabs (MainFragment.TAB_*). */
    static MainActivity tab(MainActivity main, int tab) throws Exception {
        AppTestSupport.tab(main, tab);
        // One 100 ms step lets the tab switch settle before the caller reads the tab's views.
        pass(100);
        return main;
    }

    /** The feature screen on top of main_layout. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T top(MainActivity main) {
        // The cast is unchecked: a wrong target type fails only where the result is assigned, so
        // tests mostly check it with instanceof.
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    /** A tap, and the main looper run, as between two taps of a user. */
    static void click(View view) {
        view.performClick();
        // idle runs only what is already due on the main looper and does not move the clock, so
        // delayed posts still wait for pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static String text(MainActivity main, int id) {
        // Reads from the view of the fragment on top of main_layout, so the id has to belong to
        // that screen.
        return ((TextView) top(main).getView().findViewById(id)).getText().toString();
    }

    /** Lets the screen's animations, delays and worker threads run for ms of clock time. */
    static void pass(long ms) throws Exception {
        // The loop takes ceil(ms / 100) steps, so pass(1100) is eleven steps, pass(150) advances
        // 200 ms and pass(0) does nothing.
        for (long t = 0; t < ms; t += 100) {
            // The short real sleep gives background threads time to post results before the clock
            // moves on.
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs the clock until the condition holds, for at most 30 s of clock time. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each step, so a condition that already holds returns at
        // once; 300 steps of 100 ms make the 30 s limit.
        for (int step = 0; step < 300; step++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails the test only after the last step without the condition holding.
        fail("the screen did not get there");
    }
}
