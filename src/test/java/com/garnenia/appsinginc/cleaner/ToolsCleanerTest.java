/*
 * Robolectric tests that drive the main screen's Tools tab through its rows and check what each
 * row starts, stores or shows. Each test opens MainActivity on the Tools tab through the Phone
 * helpers and clicks a row. It then reads the outcome from Robolectric shadows: notifications
 * posted, activities and services started or stopped, windows attached, or the fragment on top.
 * Usage access, overlay permission and stored Prefs or AppSettings values decide which branch a
 * row takes, so each test sets them before the click it checks. The h800dp qualifier runs every
 * test on a screen 800dp tall.
 */
package com.garnenia.appsinginc.cleaner;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garnenia.appsinginc.AppTestSupport;
import com.garnenia.appsinginc.activity.AppLockActivity;
import com.garnenia.appsinginc.activity.MainActivity;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.fragment.AppManagerFragment;
import com.garnenia.appsinginc.fragment.DeviceInfoFragment;
import com.garnenia.appsinginc.fragment.LockSetupFragment;
import com.garnenia.appsinginc.fragment.MainFragment;
import com.garnenia.appsinginc.service.SmartChargeService;
import com.garnenia.appsinginc.util.Prefs;
import com.torteren.boster.appsinginc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Tools tab: cleaner notification, smart charge, app lock rows, promoted apps, app manager, device info. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ToolsCleanerTest {

    @Test
    public void cleanerNotificationButtonsOpenTheFourFeatures() throws Exception {
        // With usage access denied, the first tap on the notification row posts nothing, so the
        // notification count checked below stays at zero.
        AppTestSupport.denyUsageAccess();
        MainActivity main = Phone.tab(Phone.start(null), MainFragment.TAB_TOOLS);
        Phone.click(main, R.id.notification);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());

        // Reopened through Phone.main, the same tap turns the cleaner on: its switch is checked
        // and notification id 111 is posted with the ongoing flag.
        main = Phone.tab(Phone.main(), MainFragment.TAB_TOOLS);
        Phone.click(main, R.id.notification);
        assertTrue(((SwitchCompat) main.findViewById(R.id.switch_notification)).isChecked());
        Notification notification = shadowOf(notifications).getNotification(111);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The RemoteViews is inflated into a throwaway FrameLayout so its buttons become real
        // views that can be clicked.
        FrameLayout panel = new FrameLayout(main);
        panel.addView(notification.contentView.apply(main, panel));
        // Robolectric keeps the very Intent a PendingIntent is made from, and the four buttons are made
        // from one Intent, so here each carries the last action (a device copies it); the actions
        // themselves are MainScreenCleanerTest's featureActionsOfTheLaunchIntentLandOnTheirFeature.
        for (int button : new int[]{R.id.clean_junk, R.id.phone_boost, R.id.cpu_cooler, R.id.battery_saver}) {
            // The click fires the button's PendingIntent; the started activity is read from the
            // application's shadow because the notification belongs to no activity.
            Phone.click(panel.findViewById(button));
            Intent opened = shadowOf(Phone.app()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
            // Only the NEW_TASK and CLEAR_TOP bits are masked out and compared, so any other flags
            // the intent carries don't affect the check.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, opened.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }

        // A third tap turns the cleaner off again: the notification is removed and the stored
        // preference goes back to false.
        Phone.click(main, R.id.notification);
        assertEquals(0, shadowOf(notifications).size());
        assertFalse(Prefs.isNotificationCleanerEnabled(main));
    }

    @Test
    public void smartChargeNeedsOverlayPermissionAndRunsAsForegroundService() throws Exception {
        // Without overlay permission the row opens the overlay-permission settings instead and
        // leaves smart charge off.
        MainActivity main = Phone.tab(Phone.main(), MainFragment.TAB_TOOLS);
        Phone.click(main, R.id.smart_charge);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(Prefs.isSmartChargeEnabled(main));

        // Once overlays are allowed, the same tap starts SmartChargeService and checks its switch.
        ShadowSettings.setCanDrawOverlays(true);
        Phone.click(main, R.id.smart_charge);
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(SmartChargeService.class.getName(), started.getComponent().getClassName());
        assertTrue(((SwitchCompat) main.findViewById(R.id.switch_smart_charge)).isChecked());
        // The service is built from the very intent the row started, then create and startCommand
        // run its start path, which must put it in the foreground with a notification.
        SmartChargeService service = Robolectric.buildService(SmartChargeService.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Plugged in: the charging screen over other apps; unplugged or tapped, it goes.
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // Views already attached are counted first, so the charging screen is found as the first
        // new one, at index screens.
        int screens = windows.getViews().size();
        // Battery level 80 is what makes the overlay text read "Charging 80%".
        Phone.battery(80);
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Idling the main looper delivers the broadcast to the service's receiver before the
        // windows are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView charging = (TextView) windows.getViews().get(screens);
        assertEquals("Charging 80%", charging.getText().toString());
        // The charging view is added as a TYPE_APPLICATION_OVERLAY window, the kind that draws
        // over other apps.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) charging.getLayoutParams()).type);
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // After the disconnect the view count is back to where it started, so the screen was
        // removed.
        assertEquals(screens, windows.getViews().size());
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // Reconnected, the screen comes back, and a click on it removes it as well.
        Phone.click(windows.getViews().get(screens));
        assertEquals(screens, windows.getViews().size());

        // The app's next start keeps it running; once it is off, the next start leaves it off.
        main = Phone.main();
        // Starting the app while smart charge is on stops no service.
        assertEquals(null, shadowOf(main).getNextStoppedService());
        main = Phone.tab(main, MainFragment.TAB_TOOLS);
        Phone.click(main, R.id.smart_charge);
        // Tapping the row now stops SmartChargeService and clears the stored preference.
        assertEquals(SmartChargeService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertFalse(Prefs.isSmartChargeEnabled(main));
        // Started services are cleared first so the check after the next start sees only what that
        // start issued.
        shadowOf(Phone.app()).clearStartedServices();
        Phone.main();
        assertEquals(null, shadowOf(Phone.app()).getNextStartedService());
    }

    @Test
    public void lockRowsOpenTheLockSetupUntilALockExistsThenToggleTheShowDialogSwitch() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Phone.tab(Phone.main(), MainFragment.TAB_TOOLS);
        // With no passcode stored yet, both the app-lock row and the show-dialog row push
        // LockSetupFragment; each check runs after Phone.pass(100).
        Phone.click(main, R.id.app_lock);
        Phone.pass(100);
        assertTrue(Phone.top(main) instanceof LockSetupFragment);
        main.onBackPressed();
        Phone.click(main, R.id.showDialog);
        Phone.pass(100);
        assertTrue(Phone.top(main) instanceof LockSetupFragment);
        main.onBackPressed();
        Phone.pass(100);

        // Once a passcode is stored, the show-dialog row flips the setting and its switch in place
        // with MainFragment still on top, and the app-lock row starts AppLockActivity instead.
        AppSettings.setPasscode("1234", main);
        Phone.click(main, R.id.showDialog);
        assertTrue(AppSettings.isShowDialogEnabled(main));
        assertTrue(((SwitchCompat) main.findViewById(R.id.enableDialog)).isChecked());
        assertTrue(Phone.top(main) instanceof MainFragment);
        Phone.click(main, R.id.app_lock);
        assertEquals(AppLockActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promotedAppsOpenWhenInstalledElseTheirStorePage() throws Exception {
        MainActivity main = Phone.tab(Phone.main(), MainFragment.TAB_TOOLS);
        // The first promoted app is not installed, so its row opens a market details URI for its
        // package.
        Phone.click(main, R.id.buy_pro_version);
        assertEquals("market://details?id=com.fashion.slideshow.creator.appsinginc", shadowOf(main).getNextStartedActivity().getDataString());

        String game = "com.liverandomvideochat.appsinginc";
        // Installed and made launchable, the other promoted app is started directly at its .Main
        // activity.
        Phone.install(game, "Video chat");
        Phone.launchable(game);
        Phone.click(main, R.id.space_force);
        assertEquals(game + ".Main", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceInfoShowsTheDevice() throws Exception {
        // RAM is set to 4L << 30 bytes (4 GiB), which the tab shows as "4.0 GB".
        Phone.ram(4L << 30, 0);
        // Phone.storage receives 2 << 20 (2,097,152), and the tab is expected to show "16.0 GB"
        // from it.
        Phone.storage(2 << 20, 0);
        MainActivity main = Phone.tab(Phone.main(), MainFragment.TAB_TOOLS);
        Phone.click(main, R.id.device_info);
        Phone.pass(100);
        assertTrue(Phone.top(main) instanceof DeviceInfoFragment);
        assertEquals(Build.BRAND, Phone.text(main, R.id.text_brand));
        assertEquals(Build.MODEL, Phone.text(main, R.id.text_model));
        assertEquals(Build.HARDWARE, Phone.text(main, R.id.text_cpu));
        assertEquals("4.0 GB", Phone.text(main, R.id.text_ram));
        assertEquals("16.0 GB", Phone.text(main, R.id.text_storage));
        assertEquals(Build.VERSION.RELEASE, Phone.text(main, R.id.text_android_version));
        DisplayMetrics screen = main.getResources().getDisplayMetrics();
        // Resolution is width x height in pixels of the current display metrics, so it follows the
        // configured screen size.
        assertEquals(screen.widthPixels + "x" + screen.heightPixels, Phone.text(main, R.id.text_resolution));
    }

    @Test
    public void appManagerListsFiltersOpensAndUninstallsApps() throws Exception {
        Phone.appsRunning();
        // Maps is installed, given an install time and a 3 << 20 byte (3 MiB) APK file, then
        // installed again so the package manager holds those values.
        PackageInfo maps = Phone.install(Phone.APPS[2], "Maps");
        maps.firstInstallTime = 1589716800000L;
        maps.applicationInfo.sourceDir = Phone.file("maps.apk", 3 << 20).getPath();
        shadowOf(Phone.app().getPackageManager()).installPackage(maps);
        Phone.launchable(Phone.APPS[2]);
        MainActivity main = Phone.tab(Phone.main(), MainFragment.TAB_TOOLS);
        Phone.click(main, R.id.app_manager);
        assertTrue(Phone.top(main) instanceof AppManagerFragment);
        RecyclerView list = Phone.top(main).getView().findViewById(R.id.recycler_view);
        // The list loads asynchronously; waitFor polls until all four apps are in the adapter.
        Phone.waitFor(() -> list.getAdapter().getItemCount() == 4);
        ((EditText) main.findViewById(R.id.edit_search)).setText("MAP");
        Phone.pass(100);
        // Searching "MAP" leaves only Maps, so the search ignores case.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Maps", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        // 3 << 20 bytes are shown as "3.0 MB"; the install time in milliseconds is rendered as the
        // date text below.
        assertEquals("3.0 MB", ((TextView) row.findViewById(R.id.app_size)).getText().toString());
        assertEquals("May 17, 2020", ((TextView) row.findViewById(R.id.app_date)).getText().toString());

        Phone.click(row.findViewById(R.id.btn_open_app));
        assertEquals(Phone.APPS[2] + ".Main", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Phone.click(row.findViewById(R.id.btn_uninstall));
        Intent uninstall = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + Phone.APPS[2], uninstall.getDataString());
        // Robolectric only records the DELETE intent, so the test removes the package itself
        // before delivering RESULT_OK; after that result the filtered list is empty.
        shadowOf(main.getPackageManager()).deletePackage(Phone.APPS[2]);
        shadowOf(main).receiveResult(uninstall, Activity.RESULT_OK, null);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
