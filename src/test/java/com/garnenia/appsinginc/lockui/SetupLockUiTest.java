/*
 * Drives the lock setup screens through the LockUi helper under Robolectric and checks what is
 * saved in AppSettings and which screen or activity comes next. Each test builds a LockUi, taps
 * rows or views, and enters a secret twice to confirm it. It then asserts the stored lock mode,
 * type and secret together with the fragment on top. All reads and writes go through the one
 * application Context, so a value saved by one step is what the next assertion reads back within
 * the same test.
 */
package com.garnenia.appsinginc.lockui;

import android.content.Context;

import com.garnenia.appsinginc.AppTestSupport;
import com.garnenia.appsinginc.activity.AppLockActivity;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.fragment.CreatePasswordFragment;
import com.garnenia.appsinginc.fragment.LockScreenFragment;
import com.garnenia.appsinginc.fragment.LockSetupFragment;
import com.garnenia.appsinginc.fragment.MainFragment;
import com.garnenia.appsinginc.fragment.SetPasswordFragment;
import com.garnenia.appsinginc.fragment.lock.choice.ChangePassFragment;
import com.garnenia.appsinginc.fragment.lock.setup.PicturePatternFragment;
import com.torteren.boster.appsinginc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 4: the first lock, from Tools and from Settings, and the switch between passcode and pattern. */
@RunWith(RobolectricTestRunner.class)
public class SetupLockUiTest {
    /**
     * Application context from AppTestSupport; every AppSettings read and write in these tests
     * passes through it.
     */
    private final Context app = AppTestSupport.app();

    @Test
    public void toolsAppLockSetsUpAPasscodeEnteredTwiceThenOpensTheLockedAppList() throws Exception {
        LockUi ui = new LockUi();
        ui.row(LockUi.TOOLS, R.id.app_lock);
        assertTrue(ui.top() instanceof LockSetupFragment);
        // Choosing the passcode option shows entry under the new-pass title; nothing is stored
        // until a second entry matches the first.
        ui.click(R.id.viewCreatePasscode);
        assertEquals(ui.string(R.string.new_pass), ui.text(R.id.title));
        ui.enter("1234");
        assertEquals(ui.string(R.string.re_en_pass), ui.text(R.id.title));
        ui.enter("1234");

        // Two equal entries store passcode mode, passcode type 1 and the entered digits in one go.
        assertEquals(AppSettings.MODE_PASSCODE, AppSettings.getLockMode(app));
        assertEquals(1, AppSettings.getPasscodeType(app));
        assertEquals("1234", AppSettings.getPasscode(app));
        assertTrue(ui.top() instanceof MainFragment);
        // Setting up from the Tools row also starts AppLockActivity, which appears as the next
        // activity recorded on the shadow of ui.main.
        assertEquals(AppLockActivity.class.getName(), shadowOf(ui.main).getNextStartedActivity().getComponent().getClassName());

        // From now on both rows go to the lock, not to the setup.
        ui.row(LockUi.TOOLS, R.id.app_lock);
        assertEquals(AppLockActivity.class.getName(), shadowOf(ui.main).getNextStartedActivity().getComponent().getClassName());
        // Once a lock is stored, the Settings row shows LockScreenFragment instead of the setup
        // screen.
        ui.row(LockUi.SETTINGS, R.id.change_password);
        assertTrue(ui.top() instanceof LockScreenFragment);
    }

    @Test
    public void settingsSetsUpAPatternDrawnTwiceAndRefusesAMismatch() throws Exception {
        LockUi ui = new LockUi();
        ui.row(LockUi.SETTINGS, R.id.change_password);
        assertTrue(ui.top() instanceof CreatePasswordFragment);
        ui.click(R.id.viewCreatePattern);
        // Patterns are entered as digit strings; "0125" and "0124" differ only in the last cell,
        // so this second entry fails the match.
        ui.enter("0125");
        ui.enter("0124");
        // A mismatch shows the not-match toast and returns to the new-pass title, so the following
        // two entries start the setup over from the first step.
        assertEquals(ui.string(R.string.error_new_passcode_not_match), LockUi.toast());
        assertEquals(ui.string(R.string.new_pass), ui.text(R.id.title));
        ui.enter("0125");
        ui.enter("0125");

        assertEquals(AppSettings.MODE_PATTERN, AppSettings.getLockMode(app));
        assertEquals(1, AppSettings.getPatternType(app));
        assertEquals("0125", AppSettings.getPattern(app));
        assertTrue(ui.top() instanceof MainFragment);
        // Unlike the Tools path, setup from Settings starts no activity, and unlocking with the
        // new pattern reaches SetPasswordFragment.
        assertNull(shadowOf(ui.main).getNextStartedActivity());
        assertTrue(ui.unlockSettings("0125") instanceof SetPasswordFragment);
    }

    @Test
    public void showDialogRowAsksForALockFirstThenSwitchesTheNewAppPrompt() throws Exception {
        AppTestSupport.grantUsageAccess();
        LockUi ui = new LockUi();
        // With no lock stored, the showDialog row opens the setup screen instead of changing the
        // prompt setting.
        ui.row(LockUi.TOOLS, R.id.showDialog);
        assertTrue(ui.top() instanceof LockSetupFragment);
        ui.click(R.id.viewCreatePasscode);
        ui.enter("1234");
        ui.enter("1234");
        assertTrue(ui.top() instanceof MainFragment);
        // Setup reached through showDialog starts no activity, unlike the app_lock row.
        assertNull(shadowOf(ui.main).getNextStartedActivity());

        ui.row(LockUi.TOOLS, R.id.showDialog);
        // The second tap on the same row, now that a lock exists, turns the new-app prompt flag
        // on.
        assertTrue(AppSettings.isShowDialogEnabled(app));
    }

    @Test
    public void patternRowSetsANewPatternBeforeTheModeChangesAndPasscodeRowGoesBack() throws Exception {
        // Starts from a stored passcode lock of type 1; pattern type 2 is set first so that the
        // pattern row opens the PicturePatternFragment screen.
        LockUi ui = LockUi.withLock(AppSettings.MODE_PASSCODE, 1, "1234");
        AppSettings.setPatternType(2, app);
        SetPasswordFragment settings = ui.unlockSettings("1234");
        assertEquals(ui.string(R.string.passcode), ui.text(R.id.tvStylePass));

        // Backing out of the new pattern keeps the passcode lock.
        ui.click(settings.getView().findViewById(R.id.viewModern));
        // Leaving before any pattern is entered keeps the stored password "1234", so the old
        // secret survives an abandoned change.
        ui.back();
        assertEquals("1234", AppSettings.getPassword(app));
        ui.click(settings.getView().findViewById(R.id.viewModern));
        assertTrue(ui.top() instanceof PicturePatternFragment);
        // While the pattern screen is open the mode is still passcode; it switches only after the
        // second matching entry.
        assertEquals(AppSettings.MODE_PASSCODE, AppSettings.getLockMode(app));
        ui.enter("246");
        ui.enter("246");
        assertEquals(AppSettings.MODE_PATTERN, AppSettings.getLockMode(app));
        assertEquals(2, AppSettings.getPatternType(app));
        // After confirming, the flow returns to SetPasswordFragment, whose style label now reads
        // pattern.
        assertTrue(ui.top() instanceof SetPasswordFragment);
        assertEquals(ui.string(R.string.pattern), ui.text(R.id.tvStylePass));

        // Back to passcode: the screen of the stored passcode type (2 falls back to ChangePassFragment).
        AppSettings.setPasscodeType(2, app);
        ui.click(settings.getView().findViewById(R.id.viewClassic));
        ui.back();
        assertEquals("246", AppSettings.getPassword(app));
        ui.click(settings.getView().findViewById(R.id.viewClassic));
        assertTrue(ui.top() instanceof ChangePassFragment);
        // Two matching entries on this screen store "5678" and switch the mode back to passcode.
        ui.enter("5678");
        ui.enter("5678");
        assertEquals(AppSettings.MODE_PASSCODE, AppSettings.getLockMode(app));
        assertEquals("5678", AppSettings.getPassword(app));
        assertEquals(ui.string(R.string.passcode), ui.text(R.id.tvStylePass));
    }
}
