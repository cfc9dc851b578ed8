/*
 * Robolectric tests for what happens away from the main screens: the prompt to lock a newly
 * installed app, and what comes back after boot. The install test turns the show-dialog row on
 * from Tools and starts the lock service through LockPhone.lockService. installed() then adds a
 * package, sends PACKAGE_ADDED and catches the LockAppNewInstall activity the app starts in
 * response. The boot test sends BOOT_COMPLETED twice, first with every feature off and then with
 * the cleaner notification, a locked count and smart charge stored as on, and compares what was
 * posted and started.
 */
package com.garnenia.appsinginc.lockengine;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.garnenia.appsinginc.activity.LockAppNewInstall;
import com.garnenia.appsinginc.activity.MainActivity;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.service.AppLockService;
import com.garnenia.appsinginc.service.SmartChargeService;
import com.garnenia.appsinginc.util.NotificationHelper;
import com.garnenia.appsinginc.util.Prefs;
import com.torteren.boster.appsinginc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static com.garnenia.appsinginc.lockengine.LockPhone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The prompt to lock a newly installed app, and what comes back at boot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstallAndBootEngineTest {
    /**
     * A package outside LockPhone's set, so it starts out unlocked.
     */
    private static final String NOTES = "com.example.notes";

    @Before
    public void setUp() throws Exception {
        LockPhone.setUp();
    }

    @Test
    public void withThePromptOnAnInstallAsksAndOkLocksTheAppWhileCancelLeavesIt() throws Exception {
        MainActivity main = tools();
        // LockPhone.setUp has already stored a passcode, so this tap turns the new-install prompt
        // on rather than opening lock setup.
        main.findViewById(R.id.showDialog).performClick();
        lockService();

        LockAppNewInstall prompt = installed(NOTES, "Notes");
        assertTrue(((TextView) prompt.findViewById(R.id.text_content)).getText().toString().contains("Notes"));
        // Started services are cleared so the check below sees only what OK starts: locking the
        // app starts the lock service again with its start action.
        shadowOf(app()).clearStartedServices();
        prompt.findViewById(R.id.ok_btn).performClick();
        assertTrue(prompt.isFinishing());
        assertTrue(AppSettings.isAppLocked(app(), NOTES));
        assertEquals(NotificationHelper.ACTION_START, shadowOf(app()).getNextStartedService().getAction());

        // Cancel finishes the prompt and leaves the new package unlocked.
        prompt = installed(CHAT + ".pro", "Chat Pro");
        prompt.findViewById(R.id.cancel_btn).performClick();
        assertTrue(prompt.isFinishing());
        assertFalse(AppSettings.isAppLocked(app(), CHAT + ".pro"));

        // A second tap turns the prompt off, so a later install starts no activity and installed
        // returns null.
        main.findViewById(R.id.showDialog).performClick();
        assertNull(installed("com.example.maps", "Maps"));
    }

    @Test
    public void bootBringsBackTheCleanerNotificationTheLockServiceAndSmartChargeWhenOn() {
        // With nothing enabled, boot posts no notification with id 111 and starts no service.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        assertNull(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(111));
        assertNull(shadowOf(app()).getNextStartedService());

        Prefs.setNotificationCleanerEnabled(app(), true);
        // A stored locked count above zero is what brings the lock service back at boot.
        AppSettings.saveLockedCount(app(), 2);
        Prefs.setSmartChargeEnabled(app(), true);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        Notification cleaner = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(111);
        assertEquals(app().getString(R.string.app_name), cleaner.extras.getString(Notification.EXTRA_TITLE));
        List<String> started = new ArrayList<>();
        // Each service is recorded as "class action" in start order, and comparing the lists also
        // checks that AppLockService starts before SmartChargeService.
        for (Intent service : shadowOf(app()).getAllStartedServices()) {
            started.add(service.getComponent().getClassName() + " " + service.getAction());
        }
        assertEquals(List.of(AppLockService.class.getName() + " " + NotificationHelper.ACTION_START, SmartChargeService.class.getName() + " open_lock_screen"), started);
    }

    /** The package is installed and Android says so; the prompt the lock service opens, or null. */
    private static LockAppNewInstall installed(String packageName, String label) throws Exception {
        install(packageName, label, false);
        // Earlier started activities are dropped so getNextStartedActivity returns only what this
        // install caused.
        shadowOf(app()).clearNextStartedActivities();
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        // settle lets the receiver run, along with whatever it posts.
        settle();
        Intent prompt = shadowOf(app()).getNextStartedActivity();
        if (prompt == null) {
            return null;
        }
        assertEquals(LockAppNewInstall.class.getName(), prompt.getComponent().getClassName());
        // The prompt is built from the intent the app started and taken through setup, so its
        // buttons are ready to click.
        return Robolectric.buildActivity(LockAppNewInstall.class, prompt).setup().get();
    }
}
