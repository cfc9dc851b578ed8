/*
 * Works through the Settings tab by opening MainActivity on TAB_SETTING and tapping its rows. Each
 * test checks what a row changes: saved preferences, the texts on the tab, the fragment or dialog
 * it opens, the started intent or the pinned shortcuts. A second Phone.main() within one test
 * stands for a restart of the app, which picks up saved state such as the language or usage
 * access.
 */
package com.garnenia.appsinginc.cleaner;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.garnenia.appsinginc.AppTestSupport;
import com.garnenia.appsinginc.activity.BoostShortcutActivity;
import com.garnenia.appsinginc.activity.CoolingShortcutActivity;
import com.garnenia.appsinginc.activity.MainActivity;
import com.garnenia.appsinginc.activity.SaverShortcutActivity;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.fragment.CreatePasswordFragment;
import com.garnenia.appsinginc.fragment.MainFragment;
import com.garnenia.appsinginc.util.Prefs;
import com.torteren.boster.appsinginc.R;
import com.torteren.core.CrossAppDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Settings tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsCleanerTest {

    @Test
    public void languageIsSavedAndTakesEffectOnTheNextStart() throws Exception {
        MainActivity main = Phone.tab(Phone.main(), MainFragment.TAB_SETTING);
        Phone.click(main, R.id.language);
        // The language row opens a list dialog whose first entry is English; choosing position 1
        // selects French.
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("English", languages.getAdapter().getItem(0));
        languages.performItemClick(null, 1, 1);
        // The row text changes at once, but the toast says a restart is needed and the running
        // configuration's locale stays English.
        assertEquals("French", Phone.text(main, R.id.text_language));
        assertEquals(main.getString(R.string.restart_to_apply_change), ShadowToast.getTextOfLatestToast());
        assertEquals("en", main.getResources().getConfiguration().locale.getLanguage());

        // Starting MainActivity again stands for the restart; the saved language now sets the
        // French locale.
        main = Phone.main();
        assertEquals("fr", main.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void temperatureUnitVersionPasswordMoreAppsAndRating() throws Exception {
        MainActivity main = Phone.tab(Phone.main(), MainFragment.TAB_SETTING);
        // Celsius is the default, and one tap switches to Fahrenheit, which is stored as 1.
        assertEquals(main.getString(R.string.temp_unit_c), Phone.text(main, R.id.text_temp_unit));
        Phone.click(main, R.id.temp_unit);
        assertEquals(main.getString(R.string.temp_unit_f), Phone.text(main, R.id.text_temp_unit));
        assertEquals(1, Prefs.getTempUnit(main));
        assertEquals("Version: 1.0", Phone.text(main, R.id.text_version));

        // With no passcode set, the row goes straight to creating one.
        Phone.click(main, R.id.change_password);
        assertTrue(Phone.top(main) instanceof CreatePasswordFragment);
        main.onBackPressed();
        Phone.pass(100);
        // Once a passcode exists, the same row has to check the current lock first.
        AppSettings.setPasscode("1234", main);
        Phone.click(main, R.id.change_password);
        // The lock settings open under the lock screen that asks for the current lock first.
        assertEquals("SetPasswordFragment", main.getSupportFragmentManager().getBackStackEntryAt(0).getName());

        Phone.click(main, R.id.more_app);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("CrsDialogFragment") instanceof CrossAppDialog);
        // Rating opens the market page of this app's own package.
        Phone.click(main, R.id.rate_app);
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void shortcutRowsPinTheThreeShortcutScreensOnceUsageAccessIsGiven() throws Exception {
        // Without usage access the shortcut row only shows a dialog and pins nothing.
        AppTestSupport.denyUsageAccess();
        MainActivity main = Phone.tab(Phone.start(null), MainFragment.TAB_SETTING);
        ShortcutManager shortcuts = main.getSystemService(ShortcutManager.class);
        Phone.click(main, R.id.create_boost_shortcut);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, shortcuts.getPinnedShortcuts().size());

        // Phone.main grants usage access, so the same rows now pin one shortcut each.
        main = Phone.tab(Phone.main(), MainFragment.TAB_SETTING);
        Phone.click(main, R.id.create_boost_shortcut);
        Phone.click(main, R.id.create_cooling_shortcut);
        Phone.click(main, R.id.create_saver_shortcut);
        // A TreeMap sorts the labels, so the string compared below has a fixed order whatever
        // order the pins come back in.
        Map<String, String> pinned = new TreeMap<>();
        for (ShortcutInfo shortcut : shortcuts.getPinnedShortcuts()) {
            pinned.put(shortcut.getShortLabel().toString(), shortcut.getIntent().getComponent().getClassName());
        }
        assertEquals("{Boost=" + BoostShortcutActivity.class.getName() + ", Cooling=" + CoolingShortcutActivity.class.getName()
                + ", Saver=" + SaverShortcutActivity.class.getName() + "}", pinned.toString());
    }
}
