/*
 * Opens the one private SharedPreferences file that Prefs also uses, and writes the two
 * rate-dialog values. Prefs reads those values back through the key constants, which are visible
 * across the package.
 */
package com.torteren.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's one preference store. The rate dialog writes here what AppRater and AdFlow read
 * back through Prefs.
 */
final class PreferenceHelper {
    /**
     * Every stored value lives under this file name; changing it starts all users from the
     * defaults.
     */
    private static final String PREF_FILE_NAME = "lib_core_prefs";

    static final String KEY_SHOW_RATE_DIALOG = "show_rate_dialog";
    static final String KEY_REMIND_DATE = "rate_remind_date";

    private PreferenceHelper() {
    }

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * False after Rate or No, so the prompt never comes back.
     */
    static void setShowRateDialog(Context context, boolean show) {
        getPreferences(context).edit().putBoolean(KEY_SHOW_RATE_DIALOG, show).apply();
    }

    /**
     * Later: the reminder days are counted again from now.
     */
    static void remindLater(Context context) {
        // apply updates the in-memory copy at once and writes the file in the background.
        getPreferences(context).edit().putLong(KEY_REMIND_DATE, System.currentTimeMillis()).apply();
    }
}
