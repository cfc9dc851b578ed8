/*
 * Checks the home-screen shortcuts the cleaner adds and the shortcut screens they open. The first
 * test visits the three feature screens twice each and reads the install-shortcut broadcasts sent,
 * expecting exactly one per screen. The second builds each shortcut activity twice on a device
 * with three running apps and bound services, waits for its result layout, checks the message for
 * that run and closes it.
 */
package com.garnenia.appsinginc.cleaner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garnenia.appsinginc.activity.BoostShortcutActivity;
import com.garnenia.appsinginc.activity.CoolingShortcutActivity;
import com.garnenia.appsinginc.activity.MainActivity;
import com.garnenia.appsinginc.activity.SaverShortcutActivity;
import com.garnenia.appsinginc.util.Prefs;
import com.torteren.boster.appsinginc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home-screen shortcuts: the ones the feature screens add on their first visit, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsCleanerTest {

    @Test
    public void firstVisitOfBoostCoolerAndSaverAddsTheirShortcutOnce() throws Exception {
        MainActivity main = Phone.main();
        // Two rounds of visits: shortcuts come from the first round only, so the second must add
        // nothing.
        for (int visit = 0; visit < 2; visit++) {
            for (int tile : new int[]{R.id.feature_phone_boost, R.id.feature_cpu_cooler, R.id.feature_battery_saver}) {
                Phone.click(main, tile);
                main.onBackPressed();
                Phone.pass(100);
            }
        }
        List<String> added = new ArrayList<>();
        // Only the launcher's install-shortcut broadcasts are counted; other broadcasts the
        // screens send are skipped.
        for (Intent sent : shadowOf(Phone.app()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                Intent target = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                // getShortClassName strips the package only when the class name starts with it,
                // and full class names are expected here.
                added.add(sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) + "=" + target.getComponent().getShortClassName());
            }
        }
        // Exactly three entries in visit order: any shortcut added on the second round would make
        // the list longer.
        assertEquals("[Boost=" + BoostShortcutActivity.class.getName() + ", Cooling=" + CoolingShortcutActivity.class.getName()
                + ", Saver=" + SaverShortcutActivity.class.getName() + "]", added.toString());
    }

    @Test
    public void shortcutScreensSpinWhileWorkingThenShowTheResultAndLaterTheOptimizedMessage() throws Exception {
        // Three running apps give the battery saver something to stop, hence "Stopped 3" in the
        // expected message.
        Phone.appsRunning();
        Phone.services();
        // Temperature unit 1 is Fahrenheit, so the cooling message is expected in °F.
        Prefs.setTempUnit(Phone.app(), 1);
        // Each row holds the activity class, then the message pattern for run 1 and for run 2, so
        // screen[run] picks the pattern for the current run.
        Object[][] screens = {
                {BoostShortcutActivity.class, "[0-9.]+ K?B optimized", "RAM optimized"},
                {CoolingShortcutActivity.class, "dropped ([1-9]|1[0-2])°F", "CPU optimized"},
                {SaverShortcutActivity.class, "Stopped 3 battery draining apps", "Battery is optimized"}};
        for (Object[] screen : screens) {
            for (int run = 1; run <= 2; run++) {
                // Each run builds a new activity, so the second run sees what the first run saved.
                Activity shortcut = Robolectric.buildActivity(((Class<?>) screen[0]).asSubclass(Activity.class)).setup().get();
                View result = shortcut.findViewById(R.id.layout_result);
                View spinner = shortcut.findViewById(R.id.layout_anim);
                if (run == 2) { // a first run's scan may end within setup; the optimized answer waits DELAY_MS
                    assertEquals(View.VISIBLE, spinner.getVisibility());
                    assertTrue(shortcut.findViewById(R.id.image_clean).getAnimation() != null);
                }
                // Waits up to 30 s of clock time for the result layout; the spinner must then be
                // hidden.
                Phone.waitFor(() -> result.getVisibility() == View.VISIBLE);
                assertEquals(View.INVISIBLE, spinner.getVisibility());
                String message = ((TextView) shortcut.findViewById(R.id.text_message)).getText().toString();
                assertTrue(message, message.matches((String) screen[run]));
                // The close button must finish the shortcut activity.
                Phone.click(shortcut, R.id.btn_close);
                assertTrue(shortcut.isFinishing());
            }
        }
    }
}
