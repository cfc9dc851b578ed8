/*
 * Checks the IntentHelper entry points on a Robolectric activity: the buy-pro dialog, the
 * permission dialog, and the intents for sharing, feedback, the store, a social page and plain
 * URLs. Each test triggers a helper, then reads the next started activity from the activity's
 * shadow and compares its action, data or extras. For the store and page links, only the web form
 * of each address is made resolvable, and the test checks that the helper then opens that form.
 */
package com.torteren.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntentHelperTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestHost.activity();
    }

    @Test
    public void buyProOpensThePackagesStorePageAndNoStoresTheDate() {
        // Tapping buy opens a store page whose data ends with the details query for the given
        // package.
        IntentHelper.showBuyProDialog(activity, "com.example.slideshow", 3);
        TestHost.latestDialog().findViewById(R.id.btn_buy).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .endsWith("details?id=com.example.slideshow"));

        // A second call shows a second dialog. Tapping no stores a nonzero date in Prefs, after
        // which a third call shows nothing and the shown count stays at two.
        IntentHelper.showBuyProDialog(activity, "com.example.slideshow", 3);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        TestHost.latestDialog().findViewById(R.id.btn_no).performClick();
        assertNotEquals(0, Prefs.getBuyProDate(activity));
        IntentHelper.showBuyProDialog(activity, "com.example.slideshow", 3);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void permissionDialogSettingsOpensThisAppsDetails() {
        // Request code 11 is passed through; the positive button starts the app-details settings
        // for this package with that code, read after idling.
        IntentHelper.showPermissionDialog(activity, 11, null);
        ((AlertDialog) TestHost.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11, started.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), started.intent.getDataString());
    }

    @Test
    public void shareFeedbackStoreFacebookAndUrl() {
        IntentHelper.share(activity, "Cleaner");
        // The started intent wraps the real one in EXTRA_INTENT; the share text is the name, a
        // colon and this app's store web address.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Cleaner: https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));

        IntentHelper.sendFeedback(activity, "Cleaner", "help@example.com");
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The feedback address is the scheme-specific part of the mail intent's data, and the
        // subject is the name plus ": Feedback".
        assertEquals("help@example.com", mail.getData().getSchemeSpecificPart());
        assertEquals("Cleaner: Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // No store app and no Facebook app: only a browser answers.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Each web address gets a resolve info, so with activity checks on, only these intents
        // find a handler.
        for (String url : new String[]{"http://play.google.com/store/apps/details?id=com.example.a",
                "https://www.facebook.com/123"}) {
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)), new ResolveInfo());
        }
        IntentHelper.openMarket(activity, "com.example.a");
        assertEquals("http://play.google.com/store/apps/details?id=com.example.a",
                shadowOf(activity).getNextStartedActivity().getDataString());
        IntentHelper.openFacebookPage(activity, "123", "https://www.facebook.com/123");
        assertEquals("https://www.facebook.com/123",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Activity checks are turned off again, so openUrl's start is recorded without a resolver;
        // the intent also carries FLAG_ACTIVITY_NEW_TASK.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        IntentHelper.openUrl(activity, "https://example.com/");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/", web.getDataString());
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
