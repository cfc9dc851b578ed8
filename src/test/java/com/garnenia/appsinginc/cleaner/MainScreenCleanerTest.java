/*
 * Drives the main screen through Robolectric the way a user would and checks where each action
 * lands. Every test builds its own MainActivity through Phone, which sets up usage access, the
 * tour flag and the bound services first. Clock time moves only through Phone.pass, so animations,
 * delayed posts and fragment transactions finish before the assertions read fragments, dialogs or
 * texts. The helpers home and text read views from the home tab that MainFragment holds, so they
 * only work while MainFragment is on top of main_layout.
 */
package com.garnenia.appsinginc.cleaner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.garnenia.appsinginc.AppTestSupport;
import com.garnenia.appsinginc.activity.MainActivity;
import com.garnenia.appsinginc.fragment.BatterySaverFragment;
import com.garnenia.appsinginc.fragment.CleanJunkFragment;
import com.garnenia.appsinginc.fragment.CpuCoolerFragment;
import com.garnenia.appsinginc.fragment.MainFragment;
import com.garnenia.appsinginc.fragment.PhoneBoostFragment;
import com.garnenia.appsinginc.util.Prefs;
import com.google.android.gms.ads.TestAds;
import com.torteren.boster.appsinginc.R;
import com.torteren.core.CrossAppDialog;
import com.torteren.core.InterstitialAdHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: toolbar menu, the home page with its pager, gauges, tour and tiles, and back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenCleanerTest {

    /**
     * The menu item is triggered directly on the toolbar menu, so the test does not depend on how
     * the overflow is drawn.
     */
    @Test
    public void toolbarMenuOpensTheCrossPromotion() throws Exception {
        MainActivity main = Phone.main();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_more_apps, 0);
        // One 100 ms step lets the dialog fragment's transaction commit before the lookup by tag.
        Phone.pass(100);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("CrsDialogFragment") instanceof CrossAppDialog);
    }

    @Test
    public void homeOpensOnTheGaugesWithUsedRamAndStorageAndShowsTheTourFirst() throws Exception {
        // With 4e9 bytes total and 1e9 available, 3e9 are in use, so the RAM gauge should read
        // 75%.
        Phone.ram(4_000_000_000L, 1_000_000_000L);
        // 400 of 1000 blocks free leaves 600 used, so the storage gauge should read 60%.
        Phone.storage(1000, 400);

        // start(null) skips Phone.main's tourSeen, so the tour is still due and has to appear over
        // the home page.
        MainActivity main = Phone.start(null);
        // 1100 ms is eleven 100 ms steps, enough for the gauges to reach their final figures
        // before they are read.
        Phone.pass(1100);
        ViewPager pager = home(main).findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("75%", text(main, R.id.text_ram_percent));
        assertEquals("60%", text(main, R.id.text_storage_percent));
        ArrayList<View> tour = new ArrayList<>();
        // Searching the whole decor view for the tour text proves exactly one tour view is on
        // screen.
        main.getWindow().getDecorView().findViewsWithText(tour, main.getString(R.string.showcase_junk_file), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, tour.size());

        // After a boost the freed RAM counts as available when the gauges page comes back.
        Prefs.setOptimized(main, "optimize_phone_boost");
        Prefs.saveCleanedSize(main, 1_000_000_000L);
        // Leaving page 1 and returning makes the gauges page read memory again: 1e9 available plus
        // 1e9 cleaned gives 2e9 free of 4e9, so 50% used.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        Phone.pass(1100);
        assertEquals("50%", text(main, R.id.text_ram_percent));
        // Under 25 % the gauge shows a figure from 25 to 49.
        Prefs.saveCleanedSize(main, 3_500_000_000L);
        // Now 1e9 plus 3.5e9 counts as free, more than the 4e9 total, so the used share falls
        // below 25% and the pattern accepts only 25 to 49.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        Phone.pass(1100);
        assertTrue(text(main, R.id.text_ram_percent).matches("(2[5-9]|3[0-9]|4[0-9])%"));
    }

    @Test
    public void boostTabRocketOpensPhoneBoost() throws Exception {
        MainActivity main = Phone.main();
        ((ViewPager) home(main).findViewById(R.id.view_pager)).setCurrentItem(0);
        // Page 0 holds the boost button, so the pager has to settle on it before the click.
        Phone.pass(100);
        Phone.click(main, R.id.btn_boost);
        // 900 ms lets the transition to the feature screen finish before the top fragment is read.
        Phone.pass(900);
        assertTrue(Phone.top(main) instanceof PhoneBoostFragment);
    }

    @Test
    public void tilesWithoutUsageAccessOfferTheUsageAccessSettings() throws Exception {
        // Storage permissions are granted so that the junk tile reaches the usage access check
        // instead of asking for storage.
        shadowOf(Phone.app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        AppTestSupport.tourSeen();
        AppTestSupport.denyUsageAccess();
        MainActivity main = Phone.start(null);
        for (int tile : new int[]{R.id.feature_junk_files, R.id.feature_phone_boost, R.id.feature_cpu_cooler, R.id.feature_battery_saver}) {
            // Each tile has to stop at the same prompt and leave MainFragment on top, because no
            // feature may open without usage access.
            Phone.click(main, tile);
            Phone.pass(100);
            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.for_android_5) + main.getString(R.string.request_permit_usage),
                    ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
            assertTrue(Phone.top(main) instanceof MainFragment);
            // Dismissing with the negative button clears the prompt, so the next tile's prompt is
            // the latest dialog.
            Phone.click(prompt.getButton(AlertDialog.BUTTON_NEGATIVE));
        }
        Phone.click(main, R.id.feature_cpu_cooler);
        // Accepting the first prompt opens a second, fragment-based dialog, looked up below by its
        // tag.
        Phone.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Phone.pass(100);
        DialogFragment usage = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("UsageAccessDialog");
        // It cannot be cancelled, so the user can only leave it through its buttons.
        assertFalse(usage.isCancelable());
        Phone.click(((AlertDialog) usage.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Phone.pass(100);
        // Its positive button is expected to open the system's usage access settings screen.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void junkCleanWithoutStoragePermissionShowsThePermissionDialog() throws Exception {
        MainActivity main = Phone.main();
        // Phone.main grants no storage permission, so the tile starts a separate permission
        // activity instead of the feature.
        Phone.click(main, R.id.feature_junk_files);
        Intent request = shadowOf(main).getNextStartedActivity();
        // The started intent's component is built as a real activity, so its permission request
        // can be answered.
        Activity dexter = Robolectric.buildActivity(
                Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        // Both requested permissions are answered as denied, one result per entry of the request.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Phone.pass(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.msg_need_permission), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // After the denial the need-permission message shows and the main screen stays on top.
        assertTrue(Phone.top(main) instanceof MainFragment);
    }

    @Test
    public void featureActionsOfTheLaunchIntentLandOnTheirFeature() throws Exception {
        AppTestSupport.tourSeen();
        String[] actions = {MainActivity.ACTION_CLEAN_JUNK, MainActivity.ACTION_PHONE_BOOST, MainActivity.ACTION_CPU_COOLER, MainActivity.ACTION_BATTERY_SAVER};
        Class<?>[] features = {CleanJunkFragment.class, PhoneBoostFragment.class, CpuCoolerFragment.class, BatterySaverFragment.class};
        // A new MainActivity is started for each action, and the top fragment must be exactly the
        // matching feature class, not a subclass.
        for (int i = 0; i < actions.length; i++) {
            MainActivity main = Phone.start(new Intent(actions[i]).setClass(Phone.app(), MainActivity.class));
            assertEquals(features[i], Phone.top(main).getClass());
        }
    }

    @Test
    public void backFromAFeatureShowsTheInterstitialAndFromMainRunsTheExitFlow() throws Exception {
        MainActivity main = Phone.main();
        // The interstitial helper is read from MainActivity's private field, so the test can watch
        // it close.
        Field field = MainActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        InterstitialAdHelper interstitial = (InterstitialAdHelper) field.get(main);
        StringBuilder shown = new StringBuilder();
        interstitial.setListener(new InterstitialAdHelper.InterstitialAdListener() {
            @Override public void onLoaded() {
            }

            @Override public void onFailed(int errorId) {
            }

            @Override public void onClosed() {
                shown.append("closed");
            }
        });
        // TestAds.fill is set so that the load below succeeds and the interstitial is ready when
        // back is pressed.
        TestAds.fill = true;
        interstitial.load();
        Phone.click(main, R.id.feature_battery_saver);
        Phone.pass(100);
        // Back from the battery saver shows the interstitial; its close is recorded and the main
        // screen returns.
        main.onBackPressed();
        Phone.pass(100);
        assertEquals("closed", shown.toString());
        assertTrue(Phone.top(main) instanceof MainFragment);

        // Back on the main screen opens the exit dialog; its btn_no button is expected to finish
        // the activity.
        main.onBackPressed();
        Phone.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_no));
        assertTrue(main.isFinishing());
        TestAds.fill = false;
    }

    /**
     * Casts the top fragment to MainFragment, so it throws when a feature screen is on top.
     */
    private static View home(MainActivity main) {
        return ((MainFragment) Phone.top(main)).getTabFragment(MainFragment.TAB_HOME).getView();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) home(main).findViewById(id)).getText().toString();
    }
}
