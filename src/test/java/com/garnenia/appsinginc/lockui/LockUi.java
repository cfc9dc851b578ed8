/*
 * Drives the app the way a user does: MainActivity is started with a lock stored beforehand, and
 * rows, keys and the pattern grid are tapped through real views. Screens are found in two fragment
 * containers. main_layout holds the top screen and set_pass_view holds a page the lock settings
 * open. find and enter use the page when one exists and fall back to the top screen. Every action
 * ends by running the main looper, so that fragment transactions and posted work have finished
 * before a test asserts.
 */
package com.garnenia.appsinginc.lockui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garnenia.appsinginc.AppTestSupport;
import com.garnenia.appsinginc.activity.MainActivity;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.fragment.SetPasswordFragment;
import com.torteren.boster.appsinginc.R;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;


import locker.android.lockpattern.widget.LockPatternView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app from its main screen, as a user reaches the lock screens: tabs, rows, keypads and the pattern grid. */
final class LockUi {
    /**
     * Tab positions handed to AppTestSupport.tab. SETTINGS holds the Change password row.
     */
    static final int TOOLS = 1;
    static final int SETTINGS = 2;

    /**
     * The activity started by the constructor. Every screen is looked up through its support
     * fragment manager.
     */
    final MainActivity main;

    /** A lock set up before the app starts: a passcode (mode 10) or a pattern (mode 20) of the given type. */
    static LockUi withLock(int mode, int type, String secret) throws Exception {
        // Everything is written before the activity starts, so the app reads the lock at launch.
        Context app = AppTestSupport.app();
        AppSettings.setLockMode(mode, app);
        // Any mode other than MODE_PASSCODE is stored as a pattern.
        if (mode == AppSettings.MODE_PASSCODE) {
            AppSettings.setPasscodeType(type, app);
            AppSettings.setPasscode(secret, app);
        } else {
            AppSettings.setPatternType(type, app);
            AppSettings.savePattern(secret, app);
        }
        return new LockUi();
    }

    LockUi() throws Exception {
        // The tour flag and the overlay permission are set before startMain, so the activity
        // starts with both already in place.
        AppTestSupport.tourSeen();
        ShadowSettings.setCanDrawOverlays(true);
        main = AppTestSupport.startMain(new Intent(AppTestSupport.app(), MainActivity.class));
    }

    /** A fingerprint sensor, with one finger enrolled or none. */
    static ShadowFingerprintManager fingerprintSensor(boolean enrolled) {
        Context app = AppTestSupport.app();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // The detected flag is set to true here, and a test can turn it off again on the returned
        // shadow.
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(enrolled ? 1 : 0);
        return sensor;
    }

    /** Taps a row of the Tools or Settings tab. */
    void row(int tab, int id) {
        AppTestSupport.tab(main, tab);
        click(main.findViewById(id));
    }

    /** Settings → Change password, then the secret on its lock: the lock settings are on top. */
    SetPasswordFragment unlockSettings(String secret) {
        // The cast fails if the secret does not open the settings.
        row(SETTINGS, R.id.change_password);
        enter(secret);
        return (SetPasswordFragment) top();
    }

    /**
     * Settings → Change password on the current lock, where a wrong entry is refused and the secret opens the
     * settings; then their Change password row, which must open the given screen. There a wrong old secret and a
     * mismatched confirmation are refused with their messages before the next secret is set; then back to the tabs.
     */
    void unlockAndChange(String secret, String wrong, String next, Class<?> changeScreen) {
        // Entry order on the change page: first the wrong old secret is refused; then the right
        // old secret is accepted and the new secret entered. A wrong confirmation is refused and
        // the title goes back to new_pass, so the new secret is entered twice. The page then
        // closes and a success toast appears.
        row(SETTINGS, R.id.change_password);
        enter(wrong);
        assertEquals(string(R.string.incorrect_pass), toast());
        enter(secret);
        assertTrue(top() instanceof SetPasswordFragment);

        click(R.id.viewChangePass);
        assertEquals(changeScreen, page().getClass());
        enter(wrong);
        assertEquals(string(R.string.error_old_passcode), toast());
        assertEquals(string(R.string.old_pass), text(R.id.title));
        enter(secret);
        enter(next);
        enter(wrong);
        assertEquals(string(R.string.error_new_passcode_not_match), toast());
        assertEquals(string(R.string.new_pass), text(R.id.title));
        enter(next);
        enter(next);
        assertNull(page());
        assertEquals(string(R.string.msg_change_passcode_successfully), toast());
        back();
    }

    /** The back key. */
    void back() {
        // The looper runs so that a popped fragment is gone before the next lookup.
        main.onBackPressed();
        idle();
    }

    /** The screen on top of the activity's container. */
    Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    /** The screen the lock settings opened over their rows. */
    Fragment page() {
        // This is null while the lock settings have no page open.
        return main.getSupportFragmentManager().findFragmentById(R.id.set_pass_view);
    }

    /** A view of the top screen, or of the lock settings' page when one is open. */
    View find(int id) {
        Fragment screen = page() != null ? page() : top();
        return screen.getView().findViewById(id);
    }

    void click(int id) {
        click(find(id));
    }

    /** Enters a secret on the visible screen: digits on its keypad, or cells 0-8 on its pattern grid. */
    void enter(String secret) {
        Fragment screen = page() != null ? page() : top();
        View root = screen.getView();
        LockPatternView grid = root.findViewById(R.id.pattern_view);
        if (grid == null) {
            int[] keys = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
                    R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};
            for (char digit : secret.toCharArray()) {
                // Each character indexes the key table by digit - '0', so the secret must hold
                // digits only.
                assertTrue(root.findViewById(keys[digit - '0']).performClick());
            }
        } else {
            // Without a layout the grid has zero size, and every touch would land at 0,0.
            assertTrue("grid laid out", grid.getWidth() > 0);
            // Coordinates are taken from the grid's full size with no padding, unlike the padded
            // cells of LockServiceEngineTest.draw.
            float cellWidth = grid.getWidth() / 3f, cellHeight = grid.getHeight() / 3f;
            long time = SystemClock.uptimeMillis();
            // The loop runs length + 1 times and needs a non-empty secret. For "0125" it sends
            // DOWN on 0, MOVE on 1, 2 and 5, then an extra UP on 5.
            for (int i = 0; i <= secret.length(); i++) {
                int cell = secret.charAt(Math.min(i, secret.length() - 1)) - '0';
                int action = i == 0 ? MotionEvent.ACTION_DOWN
                        : i < secret.length() ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
                grid.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action,
                        (cell % 3 + 0.5f) * cellWidth, (cell / 3 + 0.5f) * cellHeight, 0));
            }
        }
        idle();
    }

    String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    String string(int id) {
        return main.getString(id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void click(View view) {
        // performClick returns true only when the view has a click listener, so a dead view fails
        // the test here.
        assertTrue(view.performClick());
        idle();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
