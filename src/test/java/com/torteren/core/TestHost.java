/*
 * Resets the AppRater singleton and the ad fill flag before building a resumed AppCompat activity,
 * and gives tests access to the main looper and the latest dialog.
 */
package com.torteren.core;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.TestAds;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up for the core tests: a plain AppCompat host and a fresh AppRater and ad stand-in. */
final class TestHost {
    private TestHost() {
    }

    static AppCompatActivity activity() throws Exception {
        // Clearing the private static instance by reflection makes the next getInstance build a
        // new rater, so settings do not carry over between tests.
        Field instance = AppRater.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        TestAds.fill = false;
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    static void idle() {
        // Runs the tasks posted to the main looper, which is where ad load results are posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Counts calls of a callback. */
    static final class Counter implements RateCallback, ExitDialogHelper.OnExitListener {
        int count;

        @Override
        public void onRateDismissed() {
            count++;
        }

        @Override
        public void onExit() {
            count++;
        }
    }
}
