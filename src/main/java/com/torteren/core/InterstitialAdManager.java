package com.torteren.core;

import android.content.Context;

/**
 * Holds at most one process-wide loader. init does nothing once a loader exists, and show does
 * nothing before init.
 */
public class InterstitialAdManager {
    private static InterstitialLoader instance;

    public static synchronized void init(Context context, String unitId) {
        if (instance == null) {
            instance = new InterstitialLoader(context, unitId);
            instance.load();
        }
    }

    public static void show() {
        if (instance != null) {
            instance.show2();
        }
    }

    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }
}
