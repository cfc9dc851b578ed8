/*
 * A debug log switch: messages reach Log.d only while enabled is true.
 */
package com.garnenia.appsinginc.util;

import android.util.Log;

/**
 * Debug log. AppInitializer turns it on only for debuggable builds.
 */
public class Logger {
    /**
     * Package-private, so only classes in util, such as AppInitializer, can change it. It starts
     * off.
     */
    static boolean enabled = false;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
