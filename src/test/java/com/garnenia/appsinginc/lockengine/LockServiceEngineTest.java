/*
 * Robolectric tests of the app-lock engine, driven through the LockPhone helpers. Each test starts
 * a lock service, brings packages to the front with toFront, and then checks two things: the lock
 * screen activity from lockScreen() and the lock view from overlay(). The Lollipop-and-later
 * service opens AppLockScreenActivity, while AppLockServicePreLoLiPop draws the overlay with no
 * activity. AppSettings values written before or between front changes decide what the next lock
 * shows. settle() must run after a broadcast, a sensor callback or touch input, before anything is
 * asserted.
 */
package com.garnenia.appsinginc.lockengine;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.garnenia.appsinginc.activity.AppLockScreenActivity;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.service.AppLockService;
import com.garnenia.appsinginc.service.AppLockServicePreLoLiPop;
import com.garnenia.appsinginc.util.LockCleaner;
import com.garnenia.appsinginc.util.NotificationHelper;
import com.torteren.boster.appsinginc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import locker.android.lockpattern.widget.LockPatternView;

import static com.garnenia.appsinginc.lockengine.LockPhone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock service watching the foreground app, the lock screen it opens, and the pre-Lollipop service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockServiceEngineTest {

    @Before
    public void setUp() throws Exception {
        // LockPhone's own setup runs first. After it, MAIL is the only package these tests mark
        // locked, and CHAT serves as the other app whose arrival ends an unlock.
        LockPhone.setUp();
        AppSettings.setAppLocked(app(), MAIL, true);
    }

    @Test
    public void lockedAppInFrontIsCoveredUntilTheRightPasscodeThenFreeUntilAnotherAppComesAndNotOnceStopped() throws Exception {
        // The controller is kept so that the test can destroy the service later and check that no
        // lock follows.
        ServiceController<AppLockService> service = lockService();
        // An unlocked package in front opens no lock screen.
        toFront(CHAT);
        assertNull(lockScreen());

        toFront(MAIL);
        AppLockScreenActivity screen = lockScreen();
        assertNotNull(overlay());
        // The right passcode removes the overlay and finishes the lock screen activity.
        type(overlay(), PASSCODE);
        assertNull(overlay());
        assertTrue(screen.isFinishing());

        // The unlock holds while MAIL stays in front. Going to CHAT and back to MAIL locks it
        // again.
        toFront(MAIL);
        assertNull(lockScreen());
        toFront(CHAT);
        toFront(MAIL);
        assertNotNull(lockScreen());

        // Once the service is destroyed, a front change no longer opens any lock.
        service.destroy();
        toFront(CHAT);
        toFront(MAIL);
        assertNull(lockScreen());
    }

    @Test
    public void lockScreenShowsTheAppIconOnTheWallpaperOrTheIconColour() throws Exception {
        lockService();
        toFront(MAIL);
        lockScreen();
        ImageView icon = overlay().findViewById(R.id.ivAppLock);
        // With no wallpaper chosen, the icon's first pixel and the overlay's plain colour
        // background both equal ICON_COLOR.
        assertEquals(ICON_COLOR, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals(ICON_COLOR, ((ColorDrawable) overlay().getBackground()).getColor());
        // The app is unlocked first, so that the CHAT and MAIL switch below locks it again with
        // the new background.
        type(overlay(), PASSCODE);

        AppSettings.setBackgroundIndex(3, app());
        toFront(CHAT);
        toFront(MAIL);
        lockScreen();
        // Background index 3 gives drawable s4; index 0 gives s1 in LookLockUiTest. Each index N
        // therefore draws s(N+1).
        assertEquals(R.drawable.s4, shadowOf(overlay().getBackground()).getCreatedFromResId());
    }

    @Test
    public void wrongPasscodeIsCountedAndToldAndBackGoesHomeStillLocked() throws Exception {
        lockService();
        toFront(MAIL);
        AppLockScreenActivity screen = lockScreen();

        // A wrong code leaves the overlay up. It raises the failed-attempt count from 0 to 1 and
        // shows the incorrect_pass toast.
        type(overlay(), "9999");
        assertNotNull(overlay());
        assertEquals(1, AppSettings.getPrefs(app()).getInt(LockCleaner.KEY_FAILED_ATTEMPTS, 0));
        assertEquals(screen.getString(R.string.incorrect_pass), ShadowToast.getTextOfLatestToast());

        // Back is sent as a key down followed by a key up. The lock answers by starting the home
        // screen and dropping its overlay, while AppLockService.unlocked stays false.
        overlay().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        overlay().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertNull(overlay());
        assertFalse(AppLockService.unlocked);
    }

    @Test
    public void patternModeShowsThePatternAndTheStoredPatternUnlocks() throws Exception {
        AppSettings.setLockMode(AppSettings.MODE_PATTERN, app());
        // Cells are numbered row by row, so "0125" is the whole top row followed by the right cell
        // of the middle row. draw receives the same cells.
        AppSettings.savePattern("0125", app());
        lockService();
        toFront(MAIL);
        lockScreen();

        draw(overlay().findViewById(R.id.pattern_view), 0, 1, 2, 5);
        assertNull(overlay());
        assertTrue(AppLockService.unlocked);
    }

    @Test
    public void fingerprintViewWhenEnabledAndATouchUnlocks() throws Exception {
        // The fingerprint view needs four things: the system feature, detected hardware, one
        // enrolled finger and the app's fingerprint setting.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app().getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        AppSettings.setFingerprintEnabled(app(), true);
        lockService();
        toFront(MAIL);
        lockScreen();

        assertEquals(View.VISIBLE, overlay().findViewById(R.id.icon_finger).getVisibility());
        // While the fingerprint view shows, the keypad is hidden.
        assertFalse(overlay().findViewById(R.id.key_1).isShown());
        fingerprints.authenticationSucceeds();
        // The success callback's work is posted, so the looper must run before the overlay is
        // checked.
        settle();
        assertNull(overlay());
        assertTrue(AppLockService.unlocked);
    }

    @Test
    public void screenOffLocksTheUnlockedAppAgainAtOnce() throws Exception {
        lockService();
        // The front event is back-dated by 8 s, so the test only waits out the rest. For example,
        // cameToFront = now − 8000 gives a sleep of about 10100 − 8000 = 2100 ms.
        long cameToFront = System.currentTimeMillis() - 8_000;
        toFront(MAIL, cameToFront);
        lockScreen();
        type(overlay(), PASSCODE);
        // Over 10 s in the app: its usage event is out of the service's window.
        Thread.sleep(Math.max(0, cameToFront + 10_100 - System.currentTimeMillis()));

        // Screen off locks MAIL again, even though MAIL is still in front and its usage event is
        // too old to start a lock by itself.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        assertNotNull(lockScreen());
        assertNotNull(overlay());
    }

    @Test
    public void preLollipopServiceDrawsTheOverlayItselfAndShowsItAgainAtScreenOff() throws Exception {
        // This service is started with ACTION_START. It draws the overlay itself, so no lock
        // screen activity appears.
        Robolectric.buildService(AppLockServicePreLoLiPop.class, new Intent(NotificationHelper.ACTION_START)).create().startCommand(0, 1);
        toFront(MAIL);
        assertNotNull(overlay());
        assertNull(lockScreen());
        type(overlay(), PASSCODE);
        assertNull(overlay());
        // After the unlock, MAIL in front again shows nothing.
        toFront(MAIL);
        assertNull(overlay());

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        assertNotNull(overlay());
        // With the lock shown, bringing this app's own package to the front takes the overlay
        // away.
        toFront(app().getPackageName());
        assertNull(overlay());
    }

    @Test
    public void preLollipopServiceRestartedWithoutIntentLocksRotatesOnlyAShownLockAndLeavesNothingOnceStopped() throws Exception {
        AppSettings.setLockMode(AppSettings.MODE_PATTERN, app());
        AppSettings.savePattern("0125", app());
        AppSettings.setPatternType(2, app());
        // The service is started with a null intent and START_FLAG_RETRY, as a system restart
        // would deliver it, and it must still lock MAIL.
        ServiceController<AppLockServicePreLoLiPop> pre = Robolectric.buildService(AppLockServicePreLoLiPop.class).create();
        pre.get().onStartCommand(null, Service.START_FLAG_RETRY, 1);
        toFront(MAIL);
        assertNotNull(overlay());
        toFront(app().getPackageName());
        // The overlay is already gone at this point, so the configuration change must not bring it
        // back.
        pre.get().onConfigurationChanged(app().getResources().getConfiguration());
        assertNull(overlay());

        toFront(CHAT);
        toFront(MAIL);
        // The service is destroyed while the lock is shown. This removes the overlay, and no later
        // front change shows one again.
        pre.destroy();
        assertNull(overlay());
        toFront(CHAT);
        toFront(MAIL);
        assertNull(overlay());
    }

    /** A finger drawn over the pattern's cells, numbered 0 to 8 row by row. */
    private static void draw(LockPatternView pattern, int... cells) {
        // Every event shares one down time and is 1 ms after the one before. The first event is
        // DOWN, the last is UP and those between are MOVE.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The finger goes to the centre of a cell inside the padded area: column cell % 3, row
            // cell / 3, plus 0.5. For cell 5 this is column 2, row 1, so x = left + 2.5 × inner
            // width / 3.
            float x = pattern.getPaddingLeft() + (cells[i] % 3 + 0.5f) * (pattern.getWidth() - pattern.getPaddingLeft() - pattern.getPaddingRight()) / 3;
            float y = pattern.getPaddingTop() + (cells[i] / 3 + 0.5f) * (pattern.getHeight() - pattern.getPaddingTop() - pattern.getPaddingBottom()) / 3;
            pattern.dispatchTouchEvent(MotionEvent.obtain(down, down + i, action, x, y, 0));
        }
        // The looper runs so that the unlock's effects are finished before the test asserts.
        settle();
    }
}
