/*
 * Reads and writes every lock setting as typed values in the default SharedPreferences, with one
 * static getter and setter per key, each fetching the preferences afresh from the given context.
 * Setters write with apply, so later reads see the new value at once while the disk write happens
 * in the background. When a key is absent, getters fall back to fixed defaults: passcode mode,
 * keypad style 1, no secret, relock every time. The secret used for unlocking depends on the
 * stored lock mode, and per-app locks are kept as one boolean per package under a shared key
 * prefix.
 */
package com.garnenia.appsinginc.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * The app lock's settings, all in the app's default SharedPreferences (shared with util.Prefs).
 */
public class AppSettings {
    /**
     * Stored values of KEY_LOCK_MODE; getPassword reads any stored value other than MODE_PATTERN
     * as passcode mode.
     */
    public static final int MODE_PASSCODE = 10;
    public static final int MODE_PATTERN = 20;
    /** Relock policy 3: a locked app asks again every time it comes to the front. */
    public static final int RELOCK_ALWAYS = 3;

    private static final String KEY_LOCK_MODE = "lock_mode";
    private static final String KEY_PASSCODE_TYPE = "passcode_type";
    private static final String KEY_PATTERN_TYPE = "pattern_type";
    private static final String KEY_PASSCODE = "passcode";
    private static final String KEY_PATTERN = "pattern";
    private static final String KEY_FINGERPRINT = "fingerprint_enabled";
    private static final String KEY_BACKGROUND = "background_index";
    private static final String KEY_DISPLAY_PATTERN = "display_pattern";
    private static final String KEY_SHOW_DIALOG = "show_dialog_new_app";
    /**
     * Joined with a package name to form that app's lock flag; for example, com.example.notes
     * gives locked_com.example.notes.
     */
    private static final String KEY_LOCKED_PREFIX = "locked_";
    private static final String KEY_LOCKED_COUNT = "locked_count";
    private static final String KEY_RELOCK_MODE = "relock_mode";
    private static final String KEY_RELOCK_TIMEOUT = "relock_timeout";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    /**
     * The only key saveStringSet writes to; it is private, so reading the set back through
     * getSetting needs the same string.
     */
    private static final String KEY_START_APP_LIST = "key_list_state_start_app";
    public static final String KEY_SECTION_SIZE = "section_size";

    public static SharedPreferences getPrefs(Context context) {
        // Looked up on every call rather than held, so each method needs only the caller's
        // context.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Lock mode: 10 passcode, 20 pattern.
    public static int getLockMode(Context context) { return getPrefs(context).getInt(KEY_LOCK_MODE, MODE_PASSCODE); }
    public static void setLockMode(int mode, Context context) { getPrefs(context).edit().putInt(KEY_LOCK_MODE, mode).apply(); }

    // Keypad style 1..6 of the passcode, and style 1..2 of the pattern.
    public static int getPasscodeType(Context context) { return getPrefs(context).getInt(KEY_PASSCODE_TYPE, 1); }
    /**
     * Stored as given; nothing here enforces the 1..6 and 1..2 ranges.
     */
    public static void setPasscodeType(int type, Context context) { getPrefs(context).edit().putInt(KEY_PASSCODE_TYPE, type).apply(); }
    public static int getPatternType(Context context) { return getPrefs(context).getInt(KEY_PATTERN_TYPE, 1); }
    public static void setPatternType(int type, Context context) { getPrefs(context).edit().putInt(KEY_PATTERN_TYPE, type).apply(); }

    // The secrets.
    public static String getPasscode(Context context) { return getPrefs(context).getString(KEY_PASSCODE, null); }
    /**
     * Passing null is the same as removing the key, so getPasscode returns null again and
     * BaseFragment starts at step 2.
     */
    public static void setPasscode(String passcode, Context context) { getPrefs(context).edit().putString(KEY_PASSCODE, passcode).apply(); }
    public static String getPattern(Context context) { return getPrefs(context).getString(KEY_PATTERN, null); }
    public static void savePattern(String pattern, Context context) { getPrefs(context).edit().putString(KEY_PATTERN, pattern).apply(); }

    /** The secret of the current lock mode, or null while none is set. */
    public static String getPassword(Context context) {
        // Example: with lock mode 20 the stored pattern string is returned; with 10, or any other
        // stored mode, the passcode is returned.
        return getLockMode(context) == MODE_PATTERN ? getPattern(context) : getPasscode(context);
    }

    public static boolean isFingerprintEnabled(Context context) { return getPrefs(context).getBoolean(KEY_FINGERPRINT, false); }
    public static void setFingerprintEnabled(Context context, boolean enabled) { getPrefs(context).edit().putBoolean(KEY_FINGERPRINT, enabled).apply(); }

    // Wallpaper index into s1..s12; -1 while none is chosen.
    public static int getBackgroundIndex(Context context) { return getPrefs(context).getInt(KEY_BACKGROUND, -1); }
    /**
     * Stored as given; nothing here checks the index against the s1..s12 range.
     */
    public static void setBackgroundIndex(int index, Context context) { getPrefs(context).edit().putInt(KEY_BACKGROUND, index).apply(); }

    /**
     * Defaults to true, so the pattern trail is shown until the user turns it off;
     * PatternController reads this only when a lock screen is built.
     */
    public static boolean isDisplayPattern(Context context) { return getPrefs(context).getBoolean(KEY_DISPLAY_PATTERN, true); }
    public static void setDisplayPattern(boolean display, Context context) { getPrefs(context).edit().putBoolean(KEY_DISPLAY_PATTERN, display).apply(); }

    // The prompt to lock a newly installed app.
    public static boolean isShowDialogEnabled(Context context) { return getPrefs(context).getBoolean(KEY_SHOW_DIALOG, false); }
    public static void setShowDialogEnabled(boolean enabled, Context context) { getPrefs(context).edit().putBoolean(KEY_SHOW_DIALOG, enabled).apply(); }

    // Locked apps.
    public static boolean isAppLocked(Context context, String packageName) {
        // A null package is never locked, and a package that was never stored reads false.
        return packageName != null && getPrefs(context).getBoolean(KEY_LOCKED_PREFIX + packageName, false);
    }
    public static void setAppLocked(Context context, String packageName, boolean locked) {
        // Only the per-package flag changes; the stored count is separate, and callers must keep
        // it in step with saveLockedCount.
        getPrefs(context).edit().putBoolean(KEY_LOCKED_PREFIX + packageName, locked).apply();
    }
    public static int getLockedAppCount(Context context) { return getPrefs(context).getInt(KEY_LOCKED_COUNT, 0); }
    public static void saveLockedCount(Context context, int count) { getPrefs(context).edit().putInt(KEY_LOCKED_COUNT, count).apply(); }

    // Relock policy: 1 first start, 2 after the timeout, 3 every time.
    public static int getRelockMode(Context context) { return getPrefs(context).getInt(KEY_RELOCK_MODE, RELOCK_ALWAYS); }
    /**
     * getRelockMode defaults to RELOCK_ALWAYS and the timeout to 30000 when nothing is stored;
     * neither has a setter here.
     */
    public static long getRelockTimeout(Context context) { return getPrefs(context).getLong(KEY_RELOCK_TIMEOUT, 30000L); }

    /** Locks set up so far; while above zero, MainActivity starts the app-lock notification. */
    public static int getLaunchCount(Context context) { return getPrefs(context).getInt(KEY_LAUNCH_COUNT, 0); }
    public static void setLaunchCount(int count, Context context) { getPrefs(context).edit().putInt(KEY_LAUNCH_COUNT, count).apply(); }

    // Records written by the lock screens and the app list.
    public static void putBoolean(Context context, String key, boolean value) { getPrefs(context).edit().putBoolean(key, value).apply(); }
    /**
     * An absent key reads 0, so a record that was never written looks the same as one set to zero.
     */
    public static long getLong(Context context, String key) { return getPrefs(context).getLong(key, 0L); }
    public static void putLong(Context context, String key, long value) { getPrefs(context).edit().putLong(key, value).apply(); }
    /**
     * Returns null for a key never written; the set comes straight from SharedPreferences, and
     * callers should not modify it.
     */
    public static Set<String> getSetting(Context context, String key) { return getPrefs(context).getStringSet(key, null); }
    public static void saveStringSet(Context context, Set<String> set) { getPrefs(context).edit().putStringSet(KEY_START_APP_LIST, set).apply(); }
    public static void saveSectionSize(Context context, int size) { getPrefs(context).edit().putInt(KEY_SECTION_SIZE, size).apply(); }
    /**
     * These keys are literals rather than constants, so they must match wherever the values are
     * read.
     */
    public static void setLastUnlockedApp(String packageName, Context context) { getPrefs(context).edit().putString("last_unlocked_app", packageName).apply(); }
    public static void setUnlockedRecently(boolean unlocked, Context context) { putBoolean(context, "unlocked_recently", unlocked); }
    public static void setLockScreenEnabled(boolean enabled, Context context) { putBoolean(context, "lock_screen_enabled", enabled); }
    public static void setEssentialLocked(boolean locked, Context context) { putBoolean(context, "essential_locked", locked); }
    public static void setLockStatus(Context context, int status) { getPrefs(context).edit().putInt("lock_status", status).apply(); }
}
