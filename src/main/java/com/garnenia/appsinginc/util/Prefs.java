/*
 * Typed getters and setters over the default SharedPreferences. Each setter commits with apply, so
 * a later read in the same process sees the new value at once. Feature switches default to false,
 * and the temperature unit and cleaned size default to 0.
 */
package com.garnenia.appsinginc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garnenia.appsinginc.base.AppSettings;

import java.util.Locale;

/**
 * The cleaner's settings, in the app's default SharedPreferences (shared with AppSettings). The
 * optimize and shortcut flags are stored under the key the caller passes.
 */
public class Prefs {
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_SMART_CHARGE = "smart_charge";
    private static final String KEY_NOTIFICATION_CLEANER = "notification_cleaner";
    private static final String KEY_TEMP_UNIT = "temp_unit";
    private static final String KEY_CLEANED_SIZE = "cleaned_size";

    private static SharedPreferences prefs(Context context) {
        // This is the same file AppSettings uses, which is why getSectionOffset can read an
        // AppSettings key.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The stored language code, or the device's language while none is chosen. */
    public static String getLanguage(Context context) { return prefs(context).getString(KEY_LANGUAGE, Locale.getDefault().getLanguage()); }
    public static void setLanguage(Context context, String code) { prefs(context).edit().putString(KEY_LANGUAGE, code).apply(); }

    /**
     * Smart charge stays off until it is enabled.
     */
    public static boolean isSmartChargeEnabled(Context context) { return prefs(context).getBoolean(KEY_SMART_CHARGE, false); }
    public static void setSmartChargeEnabled(Context context, boolean enabled) { prefs(context).edit().putBoolean(KEY_SMART_CHARGE, enabled).apply(); }

    /**
     * The notification cleaner also defaults to off.
     */
    public static boolean isNotificationCleanerEnabled(Context context) { return prefs(context).getBoolean(KEY_NOTIFICATION_CLEANER, false); }
    public static void setNotificationCleanerEnabled(Context context, boolean enabled) { prefs(context).edit().putBoolean(KEY_NOTIFICATION_CLEANER, enabled).apply(); }

    /** 0 = Celsius, 1 = Fahrenheit. */
    public static int getTempUnit(Context context) { return prefs(context).getInt(KEY_TEMP_UNIT, 0); }
    /**
     * The value is stored as given; nothing limits it to 0 or 1.
     */
    public static void setTempUnit(Context context, int unit) { prefs(context).edit().putInt(KEY_TEMP_UNIT, unit).apply(); }

    // Optimize flags ("optimize_phone_boost", ...), under the caller's key.
    public static boolean isOptimized(Context context, String key) { return prefs(context).getBoolean(key, false); }
    /**
     * Only ever writes true; this class offers no way to clear the flag.
     */
    public static void setOptimized(Context context, String key) { prefs(context).edit().putBoolean(key, true).apply(); }

    // Shortcut flags ("shortcut_boost", ...), under the caller's key.
    public static boolean isShortcutAdded(Context context, String key) { return prefs(context).getBoolean(key, false); }
    /**
     * As with setOptimized, this only marks a flag; it never unsets one.
     */
    public static void setShortcutAdded(Context context, String key) { prefs(context).edit().putBoolean(key, true).apply(); }

    /** Bytes of RAM the last boost freed. */
    public static void saveCleanedSize(Context context, long bytes) { prefs(context).edit().putLong(KEY_CLEANED_SIZE, bytes).apply(); }
    /**
     * Returns 0 before any boost has been saved.
     */
    public static long getCleanedSize(Context context) { return prefs(context).getLong(KEY_CLEANED_SIZE, 0L); }

    /** The section size that AppSettings.saveSectionSize stores for the app list. */
    public static int getSectionOffset(Context context) { return prefs(context).getInt(AppSettings.KEY_SECTION_SIZE, 0); }
}
