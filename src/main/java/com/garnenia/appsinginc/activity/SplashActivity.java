/*
 * Fills in the three hooks of the core start screen: the splash layout, the interstitial ad unit
 * read from string resources, and MainActivity as the next screen.
 */
package com.garnenia.appsinginc.activity;

import android.content.Intent;

import com.torteren.boster.appsinginc.R;
import com.torteren.core.StartActivity;

/**
 * The launcher: the core splash with the app's layout and interstitial unit, then MainActivity.
 */
public class SplashActivity extends StartActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected String getAdUnitId() {
        return getString(R.string.ad_full_id);
    }

    @Override
    protected void goNext() {
        // Only starts MainActivity; nothing here finishes the splash itself.
        startActivity(new Intent(this, MainActivity.class));
    }
}
