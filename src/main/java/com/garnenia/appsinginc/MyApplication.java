/*
 * Keeps the application context in a static field so that code with no context of its own can
 * still reach one.
 */
package com.garnenia.appsinginc;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for the code that runs without one at hand.
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so getContext returns null until the application's onCreate has run.
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
