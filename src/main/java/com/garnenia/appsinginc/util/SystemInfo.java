/*
 * Reads RAM from ActivityManager, storage from StatFs on the data directory and on the shared
 * external storage, and the battery level from the sticky battery broadcast. It also asks
 * ActivityManager to stop the background processes of every user app. Missing external storage
 * gives 0 bytes, and a missing battery broadcast gives 0 percent.
 */
package com.garnenia.appsinginc.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * RAM, storage and battery figures of the device, in bytes and percent, and the stopping of
 * background apps.
 */
public class SystemInfo {

    public static long getTotalRam(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    public static long getAvailableRam(Context context) {
        return getMemoryInfo(context).availMem;
    }

    /**
     * Fills a new MemoryInfo on every call, so total and available RAM come from separate
     * snapshots.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getTotalInternalSize() {
        // The internal figures describe the data partition.
        return getTotalBytes(Environment.getDataDirectory());
    }

    public static long getAvailableInternalSize() {
        return getAvailableBytes(Environment.getDataDirectory());
    }

    public static long getTotalExternalSize() {
        return getTotalBytes(getExternalDirectory());
    }

    public static long getAvailableExternalSize() {
        return getAvailableBytes(getExternalDirectory());
    }

    /** The shared external storage, or null while it is not mounted. */
    private static File getExternalDirectory() {
        // While the storage is not mounted the method returns null, and the size helpers turn that
        // into 0.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : null;
    }

    @SuppressWarnings("deprecation")
    private static long getTotalBytes(File path) {
        if (path == null) return 0;
        StatFs stat = new StatFs(path.getPath());
        // Before API 18 the size is block count × block size. The cast to long comes before the
        // multiplication, because 4,000,000 blocks × 4096 bytes would overflow an int.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? stat.getTotalBytes() : (long) stat.getBlockCount() * stat.getBlockSize();
    }

    @SuppressWarnings("deprecation")
    private static long getAvailableBytes(File path) {
        if (path == null) return 0;
        StatFs stat = new StatFs(path.getPath());
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? stat.getAvailableBytes() : (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }

    /**
     * Stops the background processes of every installed user app but this one. Apps in the
     * foreground are not affected.
     */
    public static void killBackgroundApps(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Goes through every installed application, not only the running ones, and skips system
        // apps and this app.
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(context.getPackageName())) {
                am.killBackgroundProcesses(app.packageName);
            }
        }
    }

    /** Battery level 0..100 from the last battery broadcast, 0 when there is none. */
    public static int getBatteryPercent(Context context) {
        // Registering with a null receiver registers nothing and returns the current sticky
        // battery intent, or null.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) return 0;
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Scales the level to 0..100 with integer division: level 45 of scale 100 gives 45, and
        // level 1 of scale 3 gives 33. A missing level or a zero scale gives 0.
        return level < 0 || scale <= 0 ? 0 : level * 100 / scale;
    }
}
