/*
 * Builds the set of user apps that are running or were used recently. It starts from the running
 * processes and their pids, adds usage-statistics packages from the last 24 hours, and then keeps
 * only installed non-system apps other than this one. getRunningApps turns that set into AppInfo2
 * items carrying a label and an icon. getEssentialPackage resolves the Settings activity and falls
 * back to "com.android.settings" when none resolves.
 */
package com.garnenia.appsinginc.util;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import com.garnenia.appsinginc.MyApplication;
import com.garnenia.appsinginc.model.AppInfo2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the user apps that are running or were used in the last day (the usage statistics need
 * usage access, which every cleaner feature asks for first), and the package the app lock treats
 * as essential.
 */
public class PowerItemLoader {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the L suffix makes the arithmetic long.
     */
    private static final long USAGE_WINDOW_MS = 24 * 60 * 60 * 1000L;

    /** The running apps for the CPU cooler and the battery saver; each item starts checked. */
    public static List<AppInfo2> getRunningApps() {
        // Uses the application context, so the list can be built without an activity.
        Context context = MyApplication.getContext();
        PackageManager pm = context.getPackageManager();
        List<AppInfo2> apps = new ArrayList<>();
        // Keeps the map's insertion order: packages with processes first, then those found only in
        // usage statistics.
        for (String packageName : getRunningPackages(context).keySet()) {
            try {
                // Packages that can no longer be resolved are skipped, so the list may be shorter
                // than the map.
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                apps.add(new AppInfo2(packageName, info.loadLabel(pm).toString(), info.loadIcon(pm)));
            } catch (PackageManager.NameNotFoundException ignored) {
                // uninstalled meanwhile
            }
        }
        return apps;
    }

    /**
     * Installed user apps other than this one that have a running process or a recent use, each
     * with the ids of its running processes (none for an app only seen in the usage statistics).
     */
    public static Map<String, List<Integer>> getRunningPackages(Context context) {
        Map<String, List<Integer>> found = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // A process can host several packages. When pkgList is missing, the process name
                // stands in as the package name.
                String[] packages = process.pkgList != null ? process.pkgList : new String[]{process.processName};
                for (String packageName : packages) {
                    // A package seen in several processes collects every pid; for example,
                    // processes 100 and 200 give [100, 200].
                    if (!found.containsKey(packageName)) found.put(packageName, new ArrayList<>());
                    found.get(packageName).add(process.pid);
                }
            }
        }
        // Usage statistics are available only from Lollipop. Without usage access the query yields
        // nothing, and only running processes are used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - USAGE_WINDOW_MS, now);
            if (stats != null) {
                for (UsageStats stat : stats) {
                    // Daily buckets can include apps last used before the window, so each entry's
                    // last use is checked again. containsKey keeps the pid list of a package that
                    // was already found from its processes.
                    if (stat.getLastTimeUsed() > now - USAGE_WINDOW_MS && !found.containsKey(stat.getPackageName())) {
                        found.put(stat.getPackageName(), new ArrayList<>());
                    }
                }
            }
        }
        PackageManager pm = context.getPackageManager();
        Map<String, List<Integer>> userApps = new LinkedHashMap<>();
        for (Map.Entry<String, List<Integer>> entry : found.entrySet()) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(entry.getKey(), 0);
                // Drops system apps and this app itself.
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !info.packageName.equals(context.getPackageName())) {
                    userApps.put(entry.getKey(), entry.getValue());
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                // a process of a package that is not installed as an app
            }
        }
        return userApps;
    }

    /**
     * The package of the system Settings app. The app lock warns before unlocking it, since it
     * could be used to remove the lock.
     */
    public static String getEssentialPackage(Context context) {
        ResolveInfo settings = context.getPackageManager().resolveActivity(new Intent(Settings.ACTION_SETTINGS), 0);
        // Falls back to the usual Settings package name when no activity resolves.
        return settings != null && settings.activityInfo != null ? settings.activityInfo.packageName : "com.android.settings";
    }
}
