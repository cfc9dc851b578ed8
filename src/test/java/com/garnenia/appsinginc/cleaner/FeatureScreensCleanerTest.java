/*
 * Opens each cleaning screen from its tile on the home tab through the Phone helpers, and checks
 * its scan, its result and what it writes to Prefs. ProcessMemory ties each process's memory to
 * its pid. Kills are read back from the shadow ActivityManager. open is the common step after a
 * tile click.
 */
package com.garnenia.appsinginc.cleaner;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garnenia.appsinginc.AppTestSupport;
import com.garnenia.appsinginc.activity.MainActivity;
import com.garnenia.appsinginc.fragment.CpuCoolerFragment;
import com.garnenia.appsinginc.fragment.MainFragment;
import com.garnenia.appsinginc.util.Prefs;
import com.torteren.boster.appsinginc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone boost, CPU cooler and battery saver, each opened from its home tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeatureScreensCleanerTest {

    /**
     * Needs ProcessMemory, since the size shown is the sum of the running processes' memory.
     */
    @Test
    @Config(shadows = FeatureScreensCleanerTest.ProcessMemory.class)
    public void phoneBoostListsTheRunningAppsFreesMemoryAndIsOptimizedNextTime() throws Exception {
        Phone.appsRunning();
        MainActivity main = Phone.main();
        Phone.click(main, R.id.feature_phone_boost);
        RecyclerView list = open(main);
        // The list fills over time, so the test waits for three rows, then lets another second of
        // clock pass.
        Phone.waitFor(() -> list.getAdapter().getItemCount() == 3);
        Phone.pass(1000);
        assertEquals("App 0", row(list, 0, R.id.app_name));
        // With ProcessMemory, 303 MB means the pids of the three listed processes add up to 303.
        assertEquals("303 MB", Phone.text(main, R.id.text_size_scan) + " " + Phone.text(main, R.id.text_unit_size));
        assertEquals("Total " + Phone.text(main, R.id.text_size_scan) + " " + Phone.text(main, R.id.text_unit_size),
                Phone.text(main, R.id.text_scan_info));
        AppTestSupport.saveScreen(main.getWindow().getDecorView(), "cleaner_boost_list.png");

        Phone.click(main, R.id.btn_clear);
        Phone.waitFor(() -> Phone.text(main, R.id.text_unit_size).endsWith(" released"));
        assertTrue(Prefs.isOptimized(main, "optimize_phone_boost"));
        // The saved size is in bytes: 303 << 20 is 303 × 1,048,576 = 317,718,528.
        assertEquals(303L << 20, Prefs.getCleanedSize(main));
        // The kill goes through killBackgroundProcesses, whose last package the shadow keeps.
        assertTrue(Arrays.asList(Phone.APPS).contains(backgroundKilled()));

        main.onBackPressed();
        Phone.pass(100);
        // On the second visit the screen is already optimized and shows its result without a list.
        Phone.click(main, R.id.feature_phone_boost);
        open(main);
        Phone.waitFor(() -> Phone.text(main, R.id.text_size_scan).equals("RAM"));
        assertEquals("released", Phone.text(main, R.id.text_unit_size));
    }

    @Test
    public void cpuCoolerShowsTheTemperatureCoolsDownAndShowsTheDropInFahrenheit() throws Exception {
        Phone.appsRunning();
        // With unit 1 the screen shows Fahrenheit, as the °F check below expects.
        Prefs.setTempUnit(Phone.app(), 1);
        MainActivity main = Phone.main();
        Phone.click(main, R.id.feature_cpu_cooler);
        // The screen reads the temperature and the apps on a thread that it gives the time of its
        // scan animation; here the clock waits for that thread.
        Field apps = CpuCoolerFragment.class.getDeclaredField("scanResults");
        apps.setAccessible(true);
        // Polls up to 500 times at 10 ms, about five seconds of real time.
        for (int wait = 0; wait < 500 && apps.get(Phone.top(main)) == null; wait++) {
            Thread.sleep(10);
        }
        RecyclerView list = open(main);
        Phone.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        Field field = CpuCoolerFragment.class.getDeclaredField("cpuTemp");
        field.setAccessible(true);
        int celsius = field.getInt(Phone.top(main));
        assertTrue(celsius > 10 && celsius < 80);
        // Same conversion as the screen, cut down by the int cast: 37 °C gives 98.6, shown as 98.
        assertEquals(String.valueOf((int) (celsius * 1.8 + 32)), Phone.text(main, R.id.text_temp));
        assertEquals("°F", Phone.text(main, R.id.text_temp_unit));
        // 51 °C and above reads as high; exactly 50 still reads as fine.
        assertEquals(main.getString(celsius > 50 ? R.string.cpu_temperature_is_high : R.string.cpu_temperature_is_fine),
                Phone.text(main, R.id.text_info));

        Phone.click(main, R.id.btn_cool_down);
        Phone.waitFor(() -> Phone.text(main, R.id.text_info).equals(main.getString(R.string.dropped)));
        String drop = Phone.text(main, R.id.text_temp);
        // A drop of 1 to 7 °C is 1 to 12 °F: a difference converts without the +32 offset.
        assertTrue(drop, drop.matches("([1-9]|1[0-2])°F"));
        assertTrue(Prefs.isOptimized(main, "optimize_cpu_cooler"));
        assertTrue(Arrays.asList(Phone.APPS).contains(backgroundKilled()));
    }

    @Test
    public void batterySaverShowsTheBatteryAndStopsTheChosenNumberOfApps() throws Exception {
        Phone.appsRunning();
        Phone.battery(57);
        MainActivity main = Phone.main();
        Phone.click(main, R.id.feature_battery_saver);
        RecyclerView list = open(main);
        // Three running apps, all chosen at first, so the count reads 3 apps.
        Phone.waitFor(() -> Phone.text(main, R.id.text_num_of_app).equals("3 apps"));
        Phone.pass(500);
        assertEquals("57%", Phone.text(main, R.id.text_battery_percent));
        View save = main.findViewById(R.id.btn_saver);
        for (int i = 0; i < 3; i++) {
            // Each tap unchecks one row; after three taps none is chosen.
            Phone.click(list.findViewHolderForAdapterPosition(i).itemView);
        }
        assertEquals("0 apps", Phone.text(main, R.id.text_num_of_app));
        // With nothing chosen the save button hides but keeps its space.
        assertEquals(View.INVISIBLE, save.getVisibility());
        Phone.click(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(View.VISIBLE, save.getVisibility());

        Phone.click(save);
        Phone.waitFor(() -> Phone.text(main, R.id.text_num_of_app).equals("Stopped 1 battery draining apps"));
        assertTrue(Prefs.isOptimized(main, "optimize_battery_saver"));
        // Only row 0 was chosen again, so its package is the one killed.
        assertEquals(Phone.APPS[0], backgroundKilled());
    }

    @Test
    public void withNoRunningAppsEachFeatureGoesStraightToItsResult() throws Exception {
        MainActivity main = Phone.main();
        // With no running apps every scan finds nothing: boost reports 0 bytes as B, the cooler
        // goes straight to dropped, and the saver stops 0 apps.
        Object[][] features = {{R.id.feature_phone_boost, R.id.text_unit_size, "B released"},
                {R.id.feature_cpu_cooler, R.id.text_info, "dropped"},
                {R.id.feature_battery_saver, R.id.text_num_of_app, "Stopped 0 battery draining apps"}};
        for (Object[] feature : features) {
            Phone.click(main, (Integer) feature[0]);
            open(main);
            Phone.waitFor(() -> Phone.text(main, (Integer) feature[1]).equals(feature[2]));
            // Back leaves the feature screen; the pause lets the home tab return before the next
            // tile click.
            main.onBackPressed();
            Phone.pass(100);
        }
    }

    /** The feature screen that a tile opened, with its list. */
    private static RecyclerView open(MainActivity main) throws Exception {
        // Lets the fragment change from the tile click commit before the top fragment is read.
        Phone.pass(100);
        assertTrue(!(Phone.top(main) instanceof MainFragment));
        return Phone.top(main).getView().findViewById(R.id.recycler_view);
    }

    private static String row(RecyclerView list, int position, int id) {
        return ((android.widget.TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Each process holds as many MB as its pid. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // otherPss is in kB, so pid × 1024 kB is pid MB: pid 100 gives 100 MB.
                infos[i].otherPss = pids[i] * 1024;
            }
            return infos;
        }
    }

    private static String backgroundKilled() {
        // The package of the last killBackgroundProcesses call, or null if there was none.
        return shadowOf((ActivityManager) Phone.app().getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
    }
}
