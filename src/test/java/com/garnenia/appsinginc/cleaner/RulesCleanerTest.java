package com.garnenia.appsinginc.cleaner;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import com.garnenia.appsinginc.model.AppInfo2;
import com.garnenia.appsinginc.model.JunkFile;
import com.garnenia.appsinginc.model.JunkItem;
import com.garnenia.appsinginc.service.CleanJunkService;
import com.garnenia.appsinginc.util.PowerItemLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the cleaner's screens: which apps count as running, and what counts as junk. */
@RunWith(RobolectricTestRunner.class)
public class RulesCleanerTest {

    @Test
    public void runningAppsAreUserAppsOtherThanThisOneWithAProcessOrAUseInTheLastDay() throws Exception {
        Phone.install("com.example.running", "Running");
        Phone.install("com.example.used", "Used today");
        Phone.install("com.example.old", "Used last week");
        Phone.install("com.example.system", "System").applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String running : new String[]{"com.example.running", "com.example.system", Phone.app().getPackageName(), "com.example.gone"}) {
            processes.add(new ActivityManager.RunningAppProcessInfo(running, Process.myPid(), new String[]{running}));
        }
        shadowOf((ActivityManager) Phone.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) Phone.app().getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.used").setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now).setLastTimeUsed(now - 3_600_000).build());
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.old").setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now).setLastTimeUsed(now - 7 * 86_400_000L).build());

        List<String> names = new ArrayList<>();
        for (AppInfo2 app : PowerItemLoader.getRunningApps()) {
            names.add(app.getName());
        }
        assertEquals(Arrays.asList("Running", "Used today"), names);
    }

    @Test
    public void junkIsSortedByKindEachFileCountedOnceAndCleaningDeletesTheCheckedFilesAndFolders() throws Exception {
        Phone.install(Phone.APPS[0], "Chat");
        File cache = Phone.file("Android/data/" + Phone.APPS[0] + "/cache/img/a.log", 4000).getParentFile().getParentFile();
        File apk = Phone.file("Download/b.apk", 2000);
        File log = Phone.file("logs/c.LOG", 300);
        Phone.file("tmp/d.tmp", 20);
        Phone.file("tmp/e.temp", 10);
        File note = Phone.file("notes/f.txt", 1);
        CleanJunkService service = Robolectric.setupService(CleanJunkService.class);
        List<JunkItem> found = new ArrayList<>();
        long[] cleaned = {-1};
        service.setScanListener(new CleanJunkService.ScanListener() {
            @Override public void onScanStarted(Context context) {
            }

            @Override public void onScanProgress(Context context, String folder, int progress, String pkg) {
            }

            @Override public void onScanFinished(Context context, List<JunkItem> junkItems) {
                found.addAll(junkItems);
            }

            @Override public void onScanCancelled(Context context) {
            }

            @Override public void onCleanFinished(Context context, long cleanedBytes) {
                cleaned[0] = cleanedBytes;
            }
        });
        service.startScan();
        Phone.waitFor(() -> !found.isEmpty());
        StringBuilder groups = new StringBuilder();
        for (JunkItem group : found) {
            groups.append(group.id).append('=').append(group.size).append('/').append(group.children.size()).append(' ');
        }
        assertEquals("1=4000/1 2=2000/1 4=300/1 3=30/2 ", groups.toString());
        assertEquals(6330, service.getTotalSize());
        assertEquals(JunkFile.TYPE_CACHE, found.get(0).children.get(0).type);
        assertEquals(JunkFile.TYPE_APK, found.get(1).children.get(0).type);

        found.get(1).children.get(0).selected = false;
        service.cleanJunk(found);
        Phone.waitFor(() -> cleaned[0] >= 0);
        assertEquals(4330, cleaned[0]);
        assertFalse(new File(cache, "img").exists());
        assertFalse(log.exists());
        assertTrue(apk.exists() && note.exists());
    }
}
