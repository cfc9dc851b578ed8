/*
 * Reads and writes every value of the library through the shared PreferenceHelper file, mostly as
 * one key per getter and setter pair. The rated state is stored inverted under PreferenceHelper's
 * show flag, and the install date doubles as the first-launch marker. Writes use apply, so a read
 * right after a write already sees the new value even before it reaches disk.
 */
package com.torteren.core;

import android.content.Context;

/**
 * Static accessors over the PreferenceHelper store. Dates are milliseconds, 0 when never set.
 */
final class Prefs {
    /**
     * These keys share one file with PreferenceHelper's keys, so a new key must not reuse any of
     * those names.
     */
    private static final String KEY_APP_KEY = "app_key";
    private static final String KEY_AD_UNIT_ID = "ad_unit_id";
    private static final String KEY_ADS_ENABLED = "ads_enabled";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_BUY_PRO_DATE = "buy_pro_date";
    private static final String KEY_START_COUNT = "start_count";

    private Prefs() {
    }

    static void saveKey(Context context, String key) {
        PreferenceHelper.getPreferences(context).edit().putString(KEY_APP_KEY, key).apply();
    }

    static void setAdUnitId(Context context, String adUnitId) {
        PreferenceHelper.getPreferences(context).edit().putString(KEY_AD_UNIT_ID, adUnitId).apply();
    }

    static void setAdsEnabled(Context context, boolean enabled) {
        PreferenceHelper.getPreferences(context).edit().putBoolean(KEY_ADS_ENABLED, enabled).apply();
    }

    /**
     * Rated, or told not to ask (Rate and No in the dialog), turns the prompt off for good.
     */
    static boolean isRateEnabled(Context context) {
        // Defaults to true: the prompt is allowed until Rate or No writes false.
        return PreferenceHelper.getPreferences(context)
                .getBoolean(PreferenceHelper.KEY_SHOW_RATE_DIALOG, true);
    }

    static void setRated(Context context, boolean rated) {
        // Stored inverted: setRated(true) saves show=false, and setRated(false) lets the prompt
        // come back.
        PreferenceHelper.setShowRateDialog(context, !rated);
    }

    /**
     * Clears the rate counters (install date, launches, reminder); the rated state stays.
     */
    static void clear(Context context) {
        // The app key, ad unit id, ads flag, buy-pro date and start count also stay; afterwards
        // isFirstLaunch is true again.
        PreferenceHelper.getPreferences(context).edit()
                .remove(KEY_INSTALL_DATE)
                .remove(KEY_LAUNCH_COUNT)
                .remove(PreferenceHelper.KEY_REMIND_DATE)
                .apply();
    }

    static boolean isFirstLaunch(Context context) {
        // True until saveInstallDate runs, and true again after clear removes the date.
        return getInstallDate(context) == 0;
    }

    static void saveInstallDate(Context context) {
        PreferenceHelper.getPreferences(context).edit()
                .putLong(KEY_INSTALL_DATE, System.currentTimeMillis()).apply();
    }

    static long getInstallDate(Context context) {
        return PreferenceHelper.getPreferences(context).getLong(KEY_INSTALL_DATE, 0);
    }

    static long getRemindDate(Context context) {
        return PreferenceHelper.getPreferences(context).getLong(PreferenceHelper.KEY_REMIND_DATE, 0);
    }

    static int getLaunchCount(Context context) {
        // Zero when never set, or after clear.
        return PreferenceHelper.getPreferences(context).getInt(KEY_LAUNCH_COUNT, 0);
    }

    static void setLaunchCount(Context context, int count) {
        PreferenceHelper.getPreferences(context).edit().putInt(KEY_LAUNCH_COUNT, count).apply();
    }

    static long getBuyProDate(Context context) {
        return PreferenceHelper.getPreferences(context).getLong(KEY_BUY_PRO_DATE, 0);
    }

    static void saveBuyProDate(Context context) {
        PreferenceHelper.getPreferences(context).edit()
                .putLong(KEY_BUY_PRO_DATE, System.currentTimeMillis()).apply();
    }

    static int getStartCount(Context context) {
        return PreferenceHelper.getPreferences(context).getInt(KEY_START_COUNT, 0);
    }

    static void setStartCount(Context context, int count) {
        // Stored as given; no bound or increment is applied here.
        PreferenceHelper.getPreferences(context).edit().putInt(KEY_START_COUNT, count).apply();
    }
}
