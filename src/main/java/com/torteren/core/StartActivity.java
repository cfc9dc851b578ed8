/*
 * A base splash screen that decides, on each start, whether to show an interstitial before handing
 * off. onCreate sets the subclass layout and runs startFlow, which counts starts in Prefs. While
 * fewer than five have been counted, or when shouldSkipAd returns true, it waits one second and
 * then calls goNext and finish; otherwise it loads an interstitial and hands off once the load
 * succeeds or fails. Subclasses supply the layout, the ad unit id and the next step.
 */
package com.torteren.core;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public abstract class StartActivity extends AppCompatActivity {

    private InterstitialAd interstitial;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        startFlow();
    }

    protected void startFlow() {
        loadAdOrWait();
    }

    protected void loadAdOrWait() {
        // The first starts only wait briefly; later starts load an interstitial first.
        int startCount = Prefs.getStartCount(this);
        // Example: stored counts 0 through 4 make the first five starts wait and raise the count.
        // At 5 the ad branch runs and leaves the count unchanged, so every later start loads an ad
        // unless shouldSkipAd is true.
        if (shouldSkipAd() || startCount < 5) {
            Prefs.setStartCount(this, startCount + 1);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goNext();
                    finish();
                }
            }, 1000);
        } else {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getAdUnitId());

            AdRequest request = new AdRequest.Builder().build();
            interstitial.loadAd(request);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // goNext runs before show, so the next screen starts beneath the interstitial,
                    // and finish then closes the splash.
                    goNext();
                    if (interstitial != null && interstitial.isLoaded()) {
                        interstitial.show();
                    }
                    finish();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // A failed load hands off at once, without showing anything.
                    goNext();
                    finish();
                }
            });
        }
    }

    protected boolean shouldSkipAd() {
        return false;
    }

    protected abstract int getLayoutResId();

    protected abstract String getAdUnitId();

    protected abstract void goNext();

    @Override
    protected void onDestroy() {
        // A load that finishes after destroy then skips show, though goNext still runs.
        interstitial = null;
        // A splash left within its wait opens nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
