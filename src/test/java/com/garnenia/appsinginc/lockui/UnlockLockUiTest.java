/*
 * Checks unlocking the settings behind a stored lock, changing the secret on every passcode and
 * pattern style, and the pattern trail switch, all through the LockUi helper. Each test starts
 * from LockUi.withLock with a mode, a type and a secret. It then reads the result from AppSettings
 * and from the views of the fragment on top. unlockAndChange takes the current secret, two further
 * values and the class of the change screen expected for the current style.
 */
package com.garnenia.appsinginc.lockui;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.garnenia.appsinginc.AppTestSupport;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.fragment.LockScreenFragment;
import com.garnenia.appsinginc.fragment.SetPasswordFragment;
import com.garnenia.appsinginc.fragment.lock.choice.ChangePassFragment;
import com.garnenia.appsinginc.fragment.lock.choice.ChangePasscodeFragment;
import com.garnenia.appsinginc.fragment.lock.choice.ClassicPasscodeFragment;
import com.garnenia.appsinginc.fragment.lock.choice.LovePasscodeFragment;
import com.garnenia.appsinginc.fragment.lock.choice.PicturePasscodeFragment;
import com.garnenia.appsinginc.fragment.lock.choice.PictureSetupFragment;
import com.garnenia.appsinginc.fragment.lock.setup.ClassicPatternFragment;
import com.garnenia.appsinginc.fragment.lock.setup.PicturePatternFragment;
import com.torteren.boster.appsinginc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2, 3, 5 and 11: the lock over the settings, every keypad and pattern style, changing the secret, the trail. */
@RunWith(RobolectricTestRunner.class)
public class UnlockLockUiTest {
    /**
     * Application context used for AppSettings and to reach the shadowed Vibrator.
     */
    private final Context app = AppTestSupport.app();

    @Test
    public void settingsLockRevealsTheSettingsOnTheRightPasscodeAndBuzzesOnAWrongOne() throws Exception {
        LockUi ui = LockUi.withLock(AppSettings.MODE_PASSCODE, 1, "1234");
        ui.row(LockUi.SETTINGS, R.id.change_password);
        assertTrue(ui.top() instanceof LockScreenFragment);
        // A wrong passcode shows the incorrect toast, runs the vibrator for a nonzero time and
        // keeps the lock screen on top.
        ui.enter("0000");
        assertEquals(ui.string(R.string.incorrect_pass), LockUi.toast());
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds() > 0);
        assertTrue(ui.top() instanceof LockScreenFragment);

        ui.enter("1234");
        // The right passcode opens SetPasswordFragment with the change-password row shown and the
        // fingerprint row gone.
        assertTrue(ui.top() instanceof SetPasswordFragment);
        assertEquals(View.VISIBLE, ui.find(R.id.viewChangePass).getVisibility());
        assertEquals(View.GONE, ui.find(R.id.viewEnableFinger).getVisibility());
    }

    @Test
    public void everyKeypadStyleChecksTheLockAndChangesThePasscodeInThreeStepsOnItsScreen() throws Exception {
        // Indexed by passcode type minus one, so type 1 expects ClassicPasscodeFragment and type 6
        // expects PicturePasscodeFragment.
        Class<?>[] changeScreens = {ClassicPasscodeFragment.class, ChangePassFragment.class, ChangePasscodeFragment.class,
                LovePasscodeFragment.class, PictureSetupFragment.class, PicturePasscodeFragment.class};
        LockUi ui = LockUi.withLock(AppSettings.MODE_PASSCODE, 1, "1234");
        String secret = "1234";
        for (int type = 1; type <= 6; type++) {
            AppSettings.setPasscodeType(type, app);
            // next repeats the type digit four times, e.g. type 3 gives "3333". It becomes the
            // secret for the following round, so the rounds depend on running in this order.
            String next = "" + type + type + type + type;
            ui.unlockAndChange(secret, "0000", next, changeScreens[type - 1]);
            assertEquals(next, AppSettings.getPassword(app));
            secret = next;
        }
    }

    @Test
    public void bothPatternStylesCheckTheLockAndChangeThePatternInThreeSteps() throws Exception {
        LockUi ui = LockUi.withLock(AppSettings.MODE_PATTERN, 1, "0125");
        // Type 1 expects ClassicPatternFragment; after pattern type 2 is set, the same flow
        // unlocks with "642" from the first round and expects PicturePatternFragment.
        ui.unlockAndChange("0125", "048", "642", ClassicPatternFragment.class);
        AppSettings.setPatternType(2, app);
        ui.unlockAndChange("642", "048", "0367", PicturePatternFragment.class);
        assertEquals("0367", AppSettings.getPassword(app));
    }

    @Test
    public void trailSwitchShowsOnlyInPatternModeAndHidesTheTrailOnTheLock() throws Exception {
        LockUi ui = LockUi.withLock(AppSettings.MODE_PATTERN, 1, "0125");
        ui.row(LockUi.SETTINGS, R.id.change_password);
        // On the first lock screen the grid is not in stealth mode, so the trail is drawn.
        assertFalse(stealth(ui.find(R.id.pattern_view)));
        ui.enter("0125");
        assertEquals(View.VISIBLE, ui.find(R.id.viewDisplayPattern).getVisibility());
        // Clicking the row turns isDisplayPattern off; the next lock screen's grid is then in
        // stealth mode.
        ui.click(R.id.viewDisplayPattern);
        assertFalse(AppSettings.isDisplayPattern(app));
        ui.back();

        ui.row(LockUi.SETTINGS, R.id.change_password);
        assertTrue(stealth(ui.find(R.id.pattern_view)));

        // A separate passcode lock shows the display-pattern row is GONE outside pattern mode.
        LockUi passcode = LockUi.withLock(AppSettings.MODE_PASSCODE, 1, "1234");
        passcode.unlockSettings("1234");
        assertEquals(View.GONE, passcode.find(R.id.viewDisplayPattern).getVisibility());
    }

    /**
     * Reads the private boolean inStealthMode by reflection. getDeclaredField looks only at the
     * grid's exact class, so it throws NoSuchFieldException if the field is declared on a
     * superclass.
     */
    private static boolean stealth(View grid) throws Exception {
        Field stealth = grid.getClass().getDeclaredField("inStealthMode");
        stealth.setAccessible(true);
        return stealth.getBoolean(grid);
    }
}
