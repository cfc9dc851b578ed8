/*
 * Supplies the overlay's window flags and keeps a count of failed unlock attempts in the shared
 * settings.
 */
package com.garnenia.appsinginc.util;

import android.content.Context;
import android.view.WindowManager;

import com.garnenia.appsinginc.base.AppSettings;

/**
 * Window flags of the lock overlay and the count of wrong entries on it.
 */
public class LockCleaner {
    /** Number of wrong passcode or pattern entries on the lock overlay. */
    public static final String KEY_FAILED_ATTEMPTS = "failed_attempts";

    /**
     * Full screen over the status bar, shown over the keyguard too. The window stays focusable so
     * that Back reaches the overlay.
     */
    public static int getWindowFlags(Context context) {
        return WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
    }

    public static void handleFailedAttempt(Context context) {
        // Reads the stored count (0 when unset), adds one and writes it back, so the first failure
        // stores 1 and the third stores 3. apply writes the value asynchronously.
        AppSettings.getPrefs(context).edit()
                .putInt(KEY_FAILED_ATTEMPTS, AppSettings.getPrefs(context).getInt(KEY_FAILED_ATTEMPTS, 0) + 1)
                .apply();
    }
}
