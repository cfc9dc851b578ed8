/*
 * Small static helpers: whether a package is installed, opening its store page through
 * IntentHelper, and the screen size taken from the resources' display metrics.
 */
package com.garnenia.appsinginc.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.torteren.core.IntentHelper;

/**
 * Installed-app checks, the store page of an app, and small device facts.
 */
public class AppInstallUtils {

    public static boolean isAppInstalled(String packageName, PackageManager packageManager) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is turned into false.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the app's page in the store app, or on the web when there is no store app. */
    public static void openStorePage(Context context, String packageName) {
        IntentHelper.openMarket(context, packageName);
    }

    /** Width and height of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Index 0 holds the width and index 1 the height, both from the current display metrics.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
