/*
 * UI tests of the fingerprint option, run through LockUi from the main activity. A shadow sensor
 * is set up first, with a finger enrolled, none enrolled or the hardware not detected. Each test
 * then checks three things: the settings switch, the lock screen and the theme preview. Each
 * sensor callback is followed by LockUi.idle so that its posted work has run. lockOut sends the
 * platform's lockout error straight to whichever screen is listening at the time.
 */
package com.garnenia.appsinginc.lockui;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;

import com.garnenia.appsinginc.AppTestSupport;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.fragment.LockScreenFragment;
import com.garnenia.appsinginc.fragment.SetPasswordFragment;
import com.garnenia.appsinginc.fragment.ThemeFragment;
import com.torteren.boster.appsinginc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the fingerprint switch of the lock settings and the fingerprint view of the lock screens. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLockUiTest {
    private final Context app = AppTestSupport.app();

    @Test
    public void switchOnMakesTheLocksStartOnTheFingerprintWhichUnlocksOrShowsItsErrors() throws Exception {
        // A finger must be enrolled for the switch to turn on. The returned shadow is what makes
        // later scans fail or succeed.
        ShadowFingerprintManager sensor = LockUi.fingerprintSensor(true);
        LockUi ui = LockUi.withLock(AppSettings.MODE_PASSCODE, 1, "1234");
        ui.unlockSettings("1234");
        // One tap checks the switch and stores the setting.
        ui.click(R.id.viewEnableFinger);
        assertTrue(((SwitchCompat) ui.find(R.id.switch_enable_finger_btn)).isChecked());
        assertTrue(AppSettings.isFingerprintEnabled(app));
        ui.back();

        // With the setting on, the lock opens on the fingerprint view and the keypad is hidden.
        ui.row(LockUi.SETTINGS, R.id.change_password);
        assertTrue(ui.find(R.id.text_unlock).isShown());
        assertFalse(ui.find(R.id.key_1).isShown());
        // A failed scan shows fingerprint_not_recognized. About 500 ms of looper time later, the
        // text goes back to use_finger.
        sensor.authenticationFails();
        LockUi.idle();
        assertEquals(ui.string(R.string.fingerprint_not_recognized), ui.text(R.id.text_unlock));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(ui.string(R.string.use_finger), ui.text(R.id.text_unlock));
        sensor.authenticationSucceeds();
        LockUi.idle();
        assertTrue(ui.top() instanceof SetPasswordFragment);

        // The preview listens too.
        ui.click(R.id.viewChangeWall);
        RecyclerView themes = (RecyclerView) ui.find(R.id.list_theme);
        LockUi.click(themes.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image_content));
        assertTrue(ui.find(R.id.text_unlock).isShown());
        // A match on the preview returns to the theme list, not to the lock settings.
        sensor.authenticationSucceeds();
        LockUi.idle();
        assertTrue(ui.top() instanceof ThemeFragment);
        // The first back leaves the theme list and the second leaves the settings, so the next row
        // tap is made from the tabs.
        ui.back();
        ui.back();

        // Locked out, the user switches to the keypad.
        ui.row(LockUi.SETTINGS, R.id.change_password);
        lockOut();
        assertEquals(ui.string(R.string.too_many_attemts), ui.text(R.id.text_unlock));
        // After the lockout, the toggle switches to the keypad, where the passcode still opens the
        // settings.
        ui.click(R.id.change_style_lock);
        assertTrue(ui.find(R.id.key_1).isShown());
        ui.enter("1234");
        assertTrue(ui.top() instanceof SetPasswordFragment);

        // The next start keeps the user's switch.
        new LockUi();
        assertTrue(AppSettings.isFingerprintEnabled(app));
    }

    @Test
    public void withNoFingerEnrolledTheSwitchStaysOffAndOpensTheSystemSettings() throws Exception {
        // The sensor is present but has no enrolled finger. The test checks that tapping the
        // switch opens system Settings, shows the no_finger_resigt toast, and leaves both the
        // switch and the stored setting off.
        LockUi.fingerprintSensor(false);
        LockUi ui = LockUi.withLock(AppSettings.MODE_PASSCODE, 1, "1234");
        ui.unlockSettings("1234");
        assertEquals(View.VISIBLE, ui.find(R.id.viewEnableFinger).getVisibility());
        ui.click(R.id.viewEnableFinger);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(ui.main).getNextStartedActivity().getAction());
        assertEquals(ui.string(R.string.no_finger_resigt), LockUi.toast());
        assertFalse(((SwitchCompat) ui.find(R.id.switch_enable_finger_btn)).isChecked());
        assertFalse(AppSettings.isFingerprintEnabled(app));
        // The keypad's toggle to the fingerprint view shows its picture, on the preview and the lock screen.
        ui.click(R.id.viewChangeWall);
        LockUi.click(((RecyclerView) ui.find(R.id.list_theme)).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image_content));
        // The icon is identified by the drawable resource it was created from.
        assertEquals(R.drawable.ic_fingerprint_white_24dp, shadowOf(ui.find(R.id.change_style_icon).getBackground()).getCreatedFromResId());
        ui.back();
        ui.back();

        // The third back leaves the settings. With the setting off, the lock opens on the keypad,
        // and its toggle shows the fingerprint icon.
        ui.back();
        ui.row(LockUi.SETTINGS, R.id.change_password);
        assertTrue(ui.top() instanceof LockScreenFragment);
        assertTrue(ui.find(R.id.key_1).isShown());
        assertEquals(R.drawable.ic_fingerprint_white_24dp, shadowOf(((ImageView) ui.find(R.id.change_style_lock)).getDrawable()).getCreatedFromResId());
        // The toggle still opens the fingerprint view even with no enrolled finger.
        ui.click(R.id.change_style_lock);
        assertTrue(ui.find(R.id.text_unlock).isShown());
    }

    @Test
    public void aSensorNotDetectedLeavesThePreviewOnTheKeypadWhateverTheSwitch() throws Exception {
        // The feature and a finger are present, but the hardware is reported as not detected.
        // Turning the setting on directly still leaves the preview on the keypad.
        LockUi.fingerprintSensor(true).setIsHardwareDetected(false);
        LockUi ui = LockUi.withLock(AppSettings.MODE_PASSCODE, 1, "1234");
        ui.unlockSettings("1234");
        AppSettings.setFingerprintEnabled(app, true);
        ui.click(R.id.viewChangeWall);
        LockUi.click(((RecyclerView) ui.find(R.id.list_theme)).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image_content));
        assertTrue(ui.find(R.id.key_1).isShown());
        // Two taps on the toggle switch away from the keypad and back again, so the passcode can
        // be typed and the preview returns to the theme list.
        ui.click(R.id.change_style_icon);
        ui.click(R.id.change_style_icon);
        ui.enter("1234");
        assertTrue(ui.top() instanceof ThemeFragment);
    }

    /** The sensor's lockout error, as the platform reports it to the listening screen. */
    private static void lockOut() throws Exception {
        // pendingCallback is read as a static field, holding the callback of the screen that is
        // scanning at that moment. A screen must be listening, because a null callback fails on
        // the call below.
        Field listening = ShadowFingerprintManager.class.getDeclaredField("pendingCallback");
        listening.setAccessible(true);
        ((FingerprintManager.AuthenticationCallback) listening.get(null))
                .onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "Too many attempts");
        LockUi.idle();
    }
}
