/*
 * Robolectric tests for AppLockActivity, the list of launcher apps where apps are locked and
 * unlocked. Every test starts from LockPhone.setUp's five installed apps and stored passcode and
 * reaches the loaded list through openAppList. It then acts through the LockPhone helpers: tapping
 * and long-pressing rows, pressing dialog buttons, using toolbar menu items, and reading rows back
 * as "Section: App" strings. Results are checked both in stored AppSettings state and in each
 * row's padlock drawable, so screen and storage must agree after every action.
 */
package com.garnenia.appsinginc.lockengine;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.garnenia.appsinginc.AppTestSupport;
import com.garnenia.appsinginc.activity.AppLockActivity;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.service.AppLockService;
import com.garnenia.appsinginc.util.NotificationHelper;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.torteren.boster.appsinginc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.garnenia.appsinginc.lockengine.LockPhone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app list behind Tools, App lock: its sections, toggles, filters, options and exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppListEngineTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test so static engine fields, the AsyncTask executor, the passcode and
        // the installed apps start the same every time.
        LockPhone.setUp();
    }

    @Test
    public void listShowsLauncherAppsInThreeSectionsWithTheirStoredState() throws Exception {
        AppSettings.setAppLocked(app(), CHAT, true);
        AppLockActivity list = openAppList().get();

        // Sections are Advanced (STORE and Settings), System apps, then Third-party apps; only a
        // section's first row carries the header, which is why Settings and Mail appear bare.
        assertEquals(Arrays.asList("Advanced: Play Store", "Settings", "System apps: Camera", "Third-party apps: Chat", "Mail"), rows(list));
        // APK_SIZE of 3 * 1024 * 1024 bytes is shown as "3.0 MB", and the date comes from
        // LockPhone.INSTALLED.
        assertEquals("3.0 MB", text(row(list, "Mail"), R.id.app_size));
        assertEquals("Sep 13, 2020", text(row(list, "Mail"), R.id.app_date));
        // CHAT was stored as locked before the list opened, so the list reads stored state when it
        // loads.
        assertEquals(R.drawable.ic_locked_padlock, padlock(row(list, "Chat")));
        assertEquals(R.drawable.ic_unlocked_padlock, padlock(row(list, "Mail")));
    }

    @Test
    public void tapLocksAndUnlocksAndUnlockingSettingsAsksFirst() throws Exception {
        AppSettings.setAppLocked(app(), SETTINGS, true);
        AppLockActivity list = openAppList().get();

        // A tap on an unlocked row locks it at once and toasts the label followed by the is_locked
        // string; a second tap unlocks it without asking.
        row(list, "Mail").performClick();
        assertTrue(AppSettings.isAppLocked(app(), MAIL));
        assertEquals("Mail " + list.getString(R.string.is_locked), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_locked_padlock, padlock(row(list, "Mail")));
        row(list, "Mail").performClick();
        assertFalse(AppSettings.isAppLocked(app(), MAIL));
        assertEquals(R.drawable.ic_unlocked_padlock, padlock(row(list, "Mail")));

        // Settings is the exception: the tap only shows the warning dialog, and the app stays
        // locked until the positive button is pressed.
        row(list, "Settings").performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.warning_unlock_setting), text(warning.getWindow().getDecorView(), android.R.id.message));
        assertTrue(AppSettings.isAppLocked(app(), SETTINGS));
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(AppSettings.isAppLocked(app(), SETTINGS));
        assertEquals(R.drawable.ic_unlocked_padlock, padlock(row(list, "Settings")));
    }

    @Test
    public void filtersAndSearchShowTheMatchingAppsUnderTheirSections() throws Exception {
        AppSettings.setAppLocked(app(), CAMERA, true);
        AppSettings.setAppLocked(app(), MAIL, true);
        AppLockActivity list = openAppList().get();
        Toolbar toolbar = list.findViewById(R.id.toolbar);

        // The locked filter keeps a header on each section's first remaining app, so Camera and
        // Mail both carry one.
        toolbar.getMenu().performIdentifierAction(R.id.action_app_locked, 0);
        assertEquals(Arrays.asList("System apps: Camera", "Third-party apps: Mail"), rows(list));
        toolbar.getMenu().performIdentifierAction(R.id.action_app_unlocked, 0);
        assertEquals(Arrays.asList("Advanced: Play Store", "Settings", "Third-party apps: Chat"), rows(list));
        // The all filter brings back all five rows.
        toolbar.getMenu().performIdentifierAction(R.id.action_all, 0);
        assertEquals(5, rows(list).size());

        // Search opens from the toolbar; the text goes into whichever view holds focus inside the
        // search view.
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        MaterialSearchView search = list.findViewById(R.id.search_view);
        assertTrue(search.isSearchOpen());
        ((EditText) search.findFocus()).setText("MA");
        // "MA" matches only Mail, so matching ignores case, and Mail still carries its section
        // header.
        assertEquals(Arrays.asList("Third-party apps: Mail"), rows(list));
    }

    @Test
    public void longPressOffersDetailsOpenAndUninstallForUserAppsOnly() throws Exception {
        AppLockActivity list = openAppList().get();

        // A system app's long press offers two options; a user app gets a third, and the long
        // press itself doesn't change the lock.
        longPress(row(list, "Camera"));
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        longPress(row(list, "Mail"));
        assertFalse(AppSettings.isAppLocked(app(), MAIL));
        assertEquals(3, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        // Item 0 opens a details dialog filled from LockPhone.install: label, package, APK size,
        // install date and versionName "2.1".
        pick(0);
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList("Mail", MAIL, "3.0 MB", "Sep 13, 2020", "2.1"), Arrays.asList(text(details, R.id.tvNameApp),
                text(details, R.id.tvNamePackage), text(details, R.id.tvSizePackage), text(details, R.id.tvInstallTime), text(details, R.id.tvVersion)));

        longPress(row(list, "Mail"));
        // Item 1 starts the app; item 2 sends ACTION_UNINSTALL_PACKAGE with a package: URI for it.
        pick(1);
        assertEquals(MAIL, shadowOf(list).getNextStartedActivity().getComponent().getPackageName());
        longPress(row(list, "Mail"));
        pick(2);
        Intent uninstall = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals(Uri.parse("package:" + MAIL), uninstall.getData());
    }

    @Test
    public void anUninstalledAppLeavesTheListAndItsHeaderPassesOn() throws Exception {
        AppLockActivity list = openAppList().get();

        // The package is removed and PACKAGE_REMOVED is broadcast as Android would; with Chat
        // gone, Mail is first in Third-party apps and takes over the header.
        shadowOf(app().getPackageManager()).removePackage(CHAT);
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + CHAT)));
        assertEquals(Arrays.asList("Advanced: Play Store", "Settings", "System apps: Camera", "Third-party apps: Mail"), rows(list));
    }

    @Test
    public void toggleWithoutUsageAccessAsksForItAndIsAppliedOnReturn() throws Exception {
        AppTestSupport.denyUsageAccess();
        AppLockActivity list = openAppList().get();

        // Without usage access the tap locks nothing; two dialogs in a row, each confirmed, lead
        // to the usage-access settings started for a result.
        row(list, "Mail").performClick();
        assertFalse(AppSettings.isAppLocked(app(), MAIL));
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.getAction());

        AppTestSupport.grantUsageAccess();
        // Access is granted while away, and even a RESULT_CANCELED return applies the pending lock
        // on Mail.
        shadowOf(list).receiveResult(settings.intent, AppLockActivity.RESULT_CANCELED, null);
        assertTrue(AppSettings.isAppLocked(app(), MAIL));
        assertEquals(R.drawable.ic_locked_padlock, padlock(row(list, "Mail")));
    }

    @Test
    public void leavingStoresAllLockedAppsAndKeepsTheLockServiceOrStopsItWhenNone() throws Exception {
        // Left before the list has loaded: the stored count and the service stay.
        AppSettings.saveLockedCount(app(), 2);
        // An executor that drops every task keeps the list from ever loading, so leaving early
        // must keep the stored count of 2 and leave the lock service running.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        Robolectric.buildActivity(AppLockActivity.class).setup().pause().stop().destroy();
        assertEquals(2, AppSettings.getLockedAppCount(app()));
        assertFalse(stopped(AppLockService.class));
        // The run-at-once executor is restored for the rest of the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        ActivityController<AppLockActivity> list = openAppList();
        // Opening the list starts AppLockService with NotificationHelper's start action.
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(NotificationHelper.ACTION_START, start.getAction());
        assertEquals(AppLockService.class.getName(), start.getComponent().getClassName());
        // Mail becomes the one locked app and the unlocked filter hides it, yet leaving stores a
        // count of 1, so the count covers all apps, not only the rows shown.
        row(list.get(), "Mail").performClick();
        ((Toolbar) list.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_app_unlocked, 0);

        // Back finishes the activity; the count is checked once the controller has taken it
        // through pause, stop and destroy.
        list.get().onBackPressed();
        assertTrue(list.get().isFinishing());
        list.pause().stop().destroy();
        assertEquals(1, AppSettings.getLockedAppCount(app()));
        assertFalse(stopped(AppLockService.class));

        list = openAppList();
        // Tapping Mail again unlocks the last locked app, so leaving stores 0 and stops
        // AppLockService.
        row(list.get(), "Mail").performClick();
        list.get().onBackPressed();
        list.pause().stop().destroy();
        assertEquals(0, AppSettings.getLockedAppCount(app()));
        assertTrue(stopped(AppLockService.class));
    }

    @Test
    public void lockEssentialAppsLocksSettingsAndPlayStore() throws Exception {
        AppLockActivity list = openAppList().get();

        // Called directly rather than from a menu; it must store both apps as locked and refresh
        // their padlocks.
        list.lockEssentialApps();
        assertTrue(AppSettings.isAppLocked(app(), SETTINGS));
        assertTrue(AppSettings.isAppLocked(app(), STORE));
        assertEquals(R.drawable.ic_locked_padlock, padlock(row(list, "Settings")));
        assertEquals(R.drawable.ic_locked_padlock, padlock(row(list, "Play Store")));
    }
}
