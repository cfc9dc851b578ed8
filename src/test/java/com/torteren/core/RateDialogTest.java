/*
 * Robolectric tests of the rating prompt. Each test starts from a fresh AppRater that is due after
 * one launch. It then checks what each dialog button stores, how the launch count, initial days
 * and remind days gate shouldShow, and that configured texts reach the dialog. The click helper
 * shows the prompt and presses one button, then requires the dialog to be closed and the callback
 * to have run once.
 */
package com.torteren.core;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Activity activity;
    private final TestHost.Counter callback = new TestHost.Counter();

    @Before
    public void setUp() throws Exception {
        activity = TestHost.activity();
        // Zero initial days and a minimum of one launch, with that launch recorded here, make the
        // prompt due at once; tests that need it withheld change these settings afterwards.
        AppRater.getInstance(activity).setInitialDays(0).setMinLaunches(1).setReminderDays(90)
                .setCallback(callback).recordLaunch();
    }

    private void click(int buttonId) {
        assertTrue(AppRater.showIfNeeded(activity));
        TestHost.latestDialog().findViewById(buttonId).performClick();
        assertFalse(TestHost.latestDialog().isShowing());
        assertEquals(1, callback.count);
    }

    @Test
    public void rateOpensTheStorePageAndThePromptNeverComesBack() {
        click(R.id.btn_rate);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + activity.getPackageName()));
        // Even after a further launch, having rated keeps the prompt off.
        AppRater.getInstance(activity).recordLaunch();
        assertFalse(AppRater.shouldShow());
    }

    @Test
    public void noStopsThePrompt() {
        click(R.id.btn_no);
        assertFalse(AppRater.shouldShow());
        assertFalse(Prefs.isRateEnabled(activity));
    }

    @Test
    public void laterPutsItOffByTheRemindDays() {
        click(R.id.btn_remind_later);
        assertFalse(AppRater.shouldShow());
        // With 90 remind days, a remind date 89 days back is still inside the delay and one 91
        // days back is past it, so only the second shows the prompt.
        long now = System.currentTimeMillis();
        // commit writes synchronously, so the next shouldShow reads the new date.
        PreferenceHelper.getPreferences(activity).edit()
                .putLong(PreferenceHelper.KEY_REMIND_DATE, now - 89 * DAY).commit();
        assertFalse(AppRater.shouldShow());
        PreferenceHelper.getPreferences(activity).edit()
                .putLong(PreferenceHelper.KEY_REMIND_DATE, now - 91 * DAY).commit();
        assertTrue(AppRater.shouldShow());
    }

    @Test
    public void configuredTextsReplaceTheDefaults() {
        AppRater.getInstance(activity).setTitle("Enjoying it?").setMessage("Tell others.").setNeutral("Sure");
        assertTrue(AppRater.showIfNeeded(activity));
        assertEquals("Enjoying it?", text(R.id.dialog_rating_title));
        assertEquals("Tell others.", text(R.id.dialog_rating_message));
        // The neutral text is expected on the rate button.
        assertEquals("Sure", text(R.id.btn_rate));
    }

    private String text(int id) {
        return ((TextView) TestHost.latestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void launchesAndInstallDaysGateThePrompt() {
        // Two launches are now needed and setUp recorded one, so the prompt waits for the next
        // recordLaunch.
        AppRater rater = AppRater.getInstance(activity).setMinLaunches(2);
        assertFalse(AppRater.shouldShow());
        rater.recordLaunch();
        assertTrue(AppRater.shouldShow());
        // Three initial days cannot have passed within the test, so the prompt is withheld again
        // despite the launches.
        rater.setInitialDays(3);
        assertFalse(AppRater.shouldShow());
    }

    @Test
    public void markRatedAndClearKeepsThePromptOff() {
        // setUp already counted one launch, so a count of 1 after clearing and one new launch
        // means the clear reset the count, while the rated mark still blocks the prompt.
        AppRater.getInstance(activity).markRatedAndClear().recordLaunch();
        assertFalse(AppRater.shouldShow());
        assertEquals(1, Prefs.getLaunchCount(activity));
    }
}
