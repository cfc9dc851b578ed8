/*
 * Holds one process-wide InterstitialAdHelper: init creates it and starts loading only when none
 * exists, show forwards to it, and release drops it so that a later init builds and loads a new
 * one.
 */
package com.torteren.core;

import android.content.Context;

public class InterstitialAdManager {
    private static InterstitialAdHelper instance;

    public static synchronized void init(Context context, String unitId) {
        if (instance == null) {
            instance = new InterstitialAdHelper(context, unitId);
            instance.load();
        }
    }

    public static void show() {
        if (instance != null) {
            instance.show();
        }
    }

    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }
}
