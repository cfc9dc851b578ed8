/*
 * Checks when AdFlow and ExitDialogHelper show a rate prompt or an exit dialog with an ad, and
 * when the exit callback runs. callback is a TestHost.Counter whose count tells how often the exit
 * path ran. TestAds.fill controls whether the stub ad loads and is reset after each test. Every
 * builder is followed by TestHost.idle so any load started while building finishes before the
 * first show.
 */
package com.torteren.core;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.ads.TestAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExitFlowTest {
    private Activity activity;
    private final TestHost.Counter callback = new TestHost.Counter();

    @Before
    public void setUp() throws Exception {
        activity = TestHost.activity();
    }

    @After
    public void tearDown() {
        TestAds.fill = false;
    }

    /**
     * Builds a flow that does not skip its dialog and caches ads, then idles so a pending load
     * completes.
     */
    private AdFlow buildFlow() {
        AdFlow flow = new AdFlow.AdFlowBuilder(activity, "unit", callback)
                .setSkipDialog(false).setCacheAds(true).build();
        TestHost.idle();
        return flow;
    }

    @Test
    public void ratePromptWhenDueThenExitDialogWithItsAd() {
        TestAds.fill = true;
        AdFlow flow = buildFlow();
        assertTrue(flow.tryShowAd());
        // When the rate prompt is due, tryShowAd returns true and shows the rate dialog; tapping
        // no runs the callback once.
        Dialog rate = TestHost.latestDialog();
        assertNotNull(rate.findViewById(R.id.btn_rate));
        rate.findViewById(R.id.btn_no).performClick();
        assertEquals(1, callback.count);

        // The next call shows the exit dialog with the loaded ad's headline and does not run the
        // callback again.
        assertTrue(flow.tryShowAd());
        Dialog exit = TestHost.latestDialog();
        assertTrue(exit.isShowing());
        assertEquals("Test Ad", ((TextView) exit.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(1, callback.count);
    }

    @Test
    public void withoutAnAdTheCallbackRunsAtOnce() {
        // With the rate prompt off and no ad filled, tryShowAd returns false, runs the callback at
        // once and shows no dialog.
        PreferenceHelper.setShowRateDialog(activity, false);
        AdFlow flow = buildFlow();
        assertFalse(flow.tryShowAd());
        assertEquals(1, callback.count);
        assertNull(TestHost.latestDialog());
    }

    @Test
    public void exitDialogYesNoAndNeverShow() {
        TestAds.fill = true;
        ExitDialogHelper helper = new ExitDialogHelper.Builder(activity).setAdUnitId("unit")
                .setExitListener(callback).build();
        TestHost.idle();

        assertTrue(helper.show());
        Dialog dialog = TestHost.latestDialog();
        // No closes the dialog without calling the exit listener.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, callback.count);

        TestHost.idle();
        assertTrue(helper.show());
        dialog = TestHost.latestDialog();
        ((CheckBox) dialog.findViewById(R.id.cb_never_show)).setChecked(true);
        dialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, callback.count);

        TestHost.idle();
        assertFalse(helper.show());
        assertEquals(2, callback.count);
        assertFalse(TestHost.latestDialog().isShowing());
    }
}
