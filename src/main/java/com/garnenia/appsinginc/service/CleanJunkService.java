/*
 * A client binds, sets a ScanListener and calls startScan. The scan thread fills four JunkItem
 * groups and hands them to onScanFinished, or calls onScanCancelled instead once onDestroy has set
 * cancelled. The client then passes the groups to cleanJunk, which deletes every selected child on
 * a new thread and lowers totalSize by the bytes freed. The listener is read only inside posted
 * runnables, so it always runs on the main looper.
 */
package com.garnenia.appsinginc.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.model.JunkFile;
import com.garnenia.appsinginc.model.JunkItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Bound service that scans storage for junk in four groups: the apps' cache folders (1), APK files
 * (2), temp files (3) and log files (4), then deletes the selected entries. The work runs on a
 * worker thread; every callback arrives on the main thread.
 */
public class CleanJunkService extends Service {

    public interface ScanListener {
        void onScanStarted(Context context);

        void onScanProgress(Context context, String folder, int progress, String pkg);

        void onScanFinished(Context context, List<JunkItem> junkItems);

        void onScanCancelled(Context context);

        void onCleanFinished(Context context, long cleanedBytes);
    }

    public class LocalBinder extends Binder {
        public CleanJunkService getService() {
            return CleanJunkService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScanListener listener;
    private volatile long totalSize;
    /**
     * Only onDestroy sets it and nothing clears it, so the scan checks it at each app and folder
     * and stops at the next check.
     */
    private volatile boolean cancelled;
    private int foldersScanned;
    /**
     * Never reset, so ids stay unique across repeated scans on one service instance.
     */
    private long nextId;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        cancelled = true;
        super.onDestroy();
    }

    public void setScanListener(ScanListener listener) {
        this.listener = listener;
    }

    /** Bytes found so far; readable while the scan runs. */
    public long getTotalSize() {
        return totalSize;
    }

    public void startScan() {
        final Context context = getApplicationContext();
        new Thread(() -> {
            totalSize = 0;
            foldersScanned = 0;
            mainHandler.post(() -> {
                if (listener != null) listener.onScanStarted(context);
            });
            JunkItem cache = new JunkItem(1, getString(R.string.system_cache), false);
            JunkItem apk = new JunkItem(2, getString(R.string.apk_clean), false);
            JunkItem log = new JunkItem(4, getString(R.string.log_clean), false);
            JunkItem tmp = new JunkItem(3, getString(R.string.tmp_clean), false);
            // Holds every cache path scanCaches looked at, whether empty or not, so that the
            // storage walk skips those folders instead of counting their files a second time.
            Set<String> cacheDirs = new HashSet<>();
            scanCaches(context, cache, cacheDirs);
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                scanFolder(context, Environment.getExternalStorageDirectory(), cacheDirs, apk, tmp, log);
            }
            // Checked once after both scans. They return early on cancel, so their groups may be
            // partial, and those groups are dropped rather than reported.
            if (cancelled) {
                mainHandler.post(() -> {
                    if (listener != null) listener.onScanCancelled(context);
                });
                return;
            }
            final List<JunkItem> groups = new ArrayList<>();
            // The listener gets the groups in the order cache, APK, log, temp, which differs from
            // the id order 1, 2, 4, 3.
            for (JunkItem group : new JunkItem[]{cache, apk, log, tmp}) {
                // A group whose files all measure 0 bytes keeps size 0 and stays unselected even
                // though it has children.
                group.selected = group.size > 0;
                groups.add(group);
            }
            mainHandler.post(() -> {
                if (listener != null) listener.onScanFinished(context, groups);
            });
        }).start();
    }

    /** This app's cache and every app's cache folder on the shared storage. */
    private void scanCaches(Context context, JunkItem group, Set<String> cacheDirs) {
        PackageManager pm = context.getPackageManager();
        File external = Environment.getExternalStorageDirectory();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if (cancelled) return;
            List<File> dirs = new ArrayList<>();
            // This path is built for every package whether it exists or not. A missing folder
            // measures 0 in sizeOf and adds no entry; e.g. files of 300 and 700 bytes make one
            // 1000-byte entry.
            dirs.add(new File(external, "Android/data/" + app.packageName + "/cache"));
            if (app.packageName.equals(context.getPackageName())) dirs.add(context.getCacheDir());
            for (File dir : dirs) {
                cacheDirs.add(dir.getAbsolutePath());
                long size = sizeOf(dir);
                if (size > 0) {
                    addFile(group, new JunkFile(nextId++, JunkFile.TYPE_CACHE, dir.getAbsolutePath(),
                            app.loadLabel(pm).toString(), app.loadIcon(pm), size));
                }
            }
            // dirs.get(0) is always the shared-storage path, so this app's own progress step names
            // that folder too.
            report(context, dirs.get(0).getPath(), app.packageName);
        }
    }

    private void scanFolder(Context context, File folder, Set<String> cacheDirs, JunkItem apk, JunkItem tmp, JunkItem log) {
        File[] files = folder.listFiles();
        if (files == null || cancelled) return;
        report(context, folder.getPath(), null);
        for (File file : files) {
            if (file.isDirectory()) {
                if (!cacheDirs.contains(file.getAbsolutePath())) scanFolder(context, file, cacheDirs, apk, tmp, log);
                continue;
            }
            // A fixed locale keeps e.g. "Setup.APK" matching .apk whatever the device language.
            String name = file.getName().toLowerCase(Locale.US);
            // Tried in the order .apk, then .tmp or .temp, then .log; each name falls into at most
            // one group, and other files are ignored.
            JunkItem group = name.endsWith(".apk") ? apk
                    : name.endsWith(".tmp") || name.endsWith(".temp") ? tmp
                    : name.endsWith(".log") ? log : null;
            if (group != null) {
                addFile(group, new JunkFile(nextId++, group == apk ? JunkFile.TYPE_APK : JunkFile.TYPE_FILE,
                        file.getAbsolutePath(), file.getName(), null, file.length()));
            }
        }
    }

    private void addFile(JunkItem group, JunkFile file) {
        group.children.add(file);
        group.size += file.size;
        totalSize += file.size;
    }

    /**
     * The step number is taken on the worker thread and held in a final local, so each posted
     * callback carries its own value even if the count has moved on by the time it runs.
     */
    private void report(final Context context, final String folder, final String pkg) {
        final int progress = ++foldersScanned;
        mainHandler.post(() -> {
            if (listener != null) listener.onScanProgress(context, folder, progress, pkg);
        });
    }

    /** Deletes the selected files and cache folders, then reports the bytes freed. */
    public void cleanJunk(final List<JunkItem> groups) {
        final Context context = getApplicationContext();
        // Selection is read now, on the calling thread, so unticking an entry after this call does
        // not stop its deletion. Only the children's flags count, never a group's own.
        final List<JunkFile> files = new ArrayList<>();
        for (JunkItem group : groups) {
            for (JunkFile file : group.children) {
                if (file.selected) files.add(file);
            }
        }
        new Thread(() -> {
            long freed = 0;
            for (JunkFile file : files) {
                freed += delete(new File(file.path));
            }
            // A total of 5 000 000 bytes with 3 000 000 freed leaves 2 000 000; entries that
            // failed to delete stay counted.
            totalSize -= freed;
            final long cleaned = freed;
            mainHandler.post(() -> {
                if (listener != null) listener.onCleanFinished(context, cleaned);
            });
        }).start();
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += sizeOf(child);
        }
        return size;
    }

    /** Deletes the file or folder with its contents; returns the bytes of the files deleted. */
    private static long delete(File file) {
        long freed = 0;
        // Children go first because File.delete removes only an empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) freed += delete(child);
        }
        // The length is read before deleting, and folders add nothing themselves; e.g. a folder
        // holding one 4096-byte file yields 4096 if that file goes, even when the folder itself
        // stays.
        long length = file.isDirectory() ? 0 : file.length();
        if (file.delete()) freed += length;
        return freed;
    }
}
