/*
 * Checks PowerItemLoader.getRunningApps against a device prepared with processes, usage statistics
 * and installed packages. Each package tests one side of the rule: a running user app and one used
 * an hour ago are kept, while a system app, this app's own package, an app last used a week ago
 * and a process with no installed package are all left out.
 */
package com.garnenia.appsinginc.cleaner;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import com.garnenia.appsinginc.model.AppInfo2;
import com.garnenia.appsinginc.util.PowerItemLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rule under the cleaner's screens: which apps count as running. */
@RunWith(RobolectricTestRunner.class)
public class RulesCleanerTest {

    @Test
    public void runningAppsAreUserAppsOtherThanThisOneWithAProcessOrAUseInTheLastDay() throws Exception {
        Phone.install("com.example.running", "Running");
        Phone.install("com.example.used", "Used today");
        Phone.install("com.example.old", "Used last week");
        // The system flag goes on the returned PackageInfo after the install, and the test expects
        // the app to be dropped even though its process runs.
        Phone.install("com.example.system", "System").applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // com.example.gone has a process but was never installed, and this app's own package also
        // has a process; neither may appear in the result.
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
        // The comparison is by label and in order, so the loader's ordering is part of what is
        // checked.
        assertEquals(Arrays.asList("Running", "Used today"), names);
    }
}
