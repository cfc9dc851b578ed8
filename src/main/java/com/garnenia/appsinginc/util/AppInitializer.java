/*
 * Switches debug logging on only when the application's debuggable flag is set.
 */
package com.garnenia.appsinginc.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.garnenia.appsinginc.MyApplication;

/**
 * App-wide setup run when the main screen starts: debug logging follows the build type.
 */
public class AppInitializer {

    public static void init() {
        Context context = MyApplication.getContext();
        // Without an application context, logging stays off.
        Logger.enabled = context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
