/*
 * A client binds, sets a ScanCallback and calls startScan. The worker turns each running package
 * into a CleanItem with its memory, posting progress after each package and the full list at the
 * end. The client passes the items to stop to killProcesses, which asks the system to stop each
 * package's background processes and reports the running sum of the memory recorded during the
 * scan. Only the two scan callbacks must be implemented.
 */
package com.garnenia.appsinginc.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.garnenia.appsinginc.model.CleanItem;
import com.garnenia.appsinginc.util.PowerItemLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Bound service that lists the running user apps with the memory they use, and stops the ones it
 * is given. The work runs on a worker thread; every callback arrives on the main thread.
 */
public class PhoneBoostService extends Service {

    public interface ScanCallback {
        void onScanProgress(Context context, int scanned, int total);

        void onScanFinished(Context context, List<CleanItem> foundItems);

        default void onCleanProgress(Context context, long totalSizeCleaned) {
        }

        default void onCleanFinished(Context context, long cleanedBytes) {
        }
    }

    public class LocalBinder extends Binder {
        public PhoneBoostService getService() {
            return PhoneBoostService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScanCallback callback;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setScanCallback(ScanCallback callback) {
        this.callback = callback;
    }

    public void startScan() {
        final Context context = getApplicationContext();
        new Thread(() -> {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            PackageManager pm = context.getPackageManager();
            // Maps each package name to its process ids; the map's size is the total sent with
            // every progress update.
            Map<String, List<Integer>> running = PowerItemLoader.getRunningPackages(context);
            final int total = running.size();
            final List<CleanItem> items = new ArrayList<>();
            for (Map.Entry<String, List<Integer>> entry : running.entrySet()) {
                try {
                    ApplicationInfo info = pm.getApplicationInfo(entry.getKey(), 0);
                    items.add(new CleanItem(entry.getKey(), info.loadLabel(pm).toString(), info.loadIcon(pm),
                            getMemory(am, entry.getValue())));
                } catch (PackageManager.NameNotFoundException ignored) {
                    // uninstalled meanwhile
                }
                // This counts items added, not entries visited, so a skipped package holds it
                // back: with 5 packages and one gone, the last update reads 4 of 5.
                final int scanned = items.size();
                mainHandler.post(() -> {
                    if (callback != null) callback.onScanProgress(context, scanned, total);
                });
            }
            // Posted through the same handler after every progress post, so it always arrives
            // last.
            mainHandler.post(() -> {
                if (callback != null) callback.onScanFinished(context, items);
            });
        }).start();
    }

    /** Stops each app's background processes and reports the memory they held as freed. */
    public void killProcesses(final List<CleanItem> items) {
        final Context context = getApplicationContext();
        new Thread(() -> {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            long cleaned = 0;
            for (CleanItem item : items) {
                am.killBackgroundProcesses(item.getPackageName());
                // The scanned memory is added whether or not the kill freed anything, so the
                // result is the scan's figure, not a new measurement.
                cleaned += item.getMemory();
                // Kept per step so each posted update holds its own sum: items of 100 MB and 50 MB
                // give updates of 100 MB, then 150 MB.
                final long soFar = cleaned;
                mainHandler.post(() -> {
                    if (callback != null) callback.onCleanProgress(context, soFar);
                });
            }
            final long freed = cleaned;
            mainHandler.post(() -> {
                if (callback != null) callback.onCleanFinished(context, freed);
            });
        }).start();
    }

    /** Proportional set size of the processes, in bytes. */
    private static long getMemory(ActivityManager am, List<Integer> pids) {
        // A package with no process ids counts as 0 bytes and needs no system call.
        if (pids.isEmpty()) return 0;
        int[] ids = new int[pids.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = pids.get(i);
        long kb = 0;
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(ids);
        if (infos != null) {
            // getTotalPss is in kilobytes, so two processes of 20 000 kB give 40 960 000 bytes
            // after the multiply.
            for (Debug.MemoryInfo info : infos) kb += info.getTotalPss();
        }
        return kb * 1024;
    }
}
