/*
 * Drives one InterstitialAd. load builds a request with test devices and installs an AdListener
 * that passes load, failure and close events to an optional InterstitialAdListener; show displays
 * a ready ad or falls back to load. A closed ad starts the next request from inside that listener,
 * so after the first load the helper keeps asking for an ad. The enabled flag is read on each load
 * and show call, and a unit id must be set, by the two-argument constructor or setAdUnitId, before
 * the first load.
 */
package com.torteren.core;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Wraps one InterstitialAd. setEnabled(false) turns both load and show into no-ops.
 */
public class InterstitialAdHelper {
    private Context context = null;
    private InterstitialAd interstitialAd = null;
    /**
     * Starts true, so a new helper loads and shows until setEnabled(false) is called.
     */
    private boolean enabled = true;
    /**
     * May stay null; every callback checks it before passing an event on.
     */
    private InterstitialAdListener listener = null;

    /**
     * This constructor sets no unit id, so setAdUnitId must run before load.
     */
    public static InterstitialAdHelper create(Context context) {
        return new InterstitialAdHelper(context);
    }

    public InterstitialAdHelper setListener(InterstitialAdListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Use this flag to enable / disable interstitial manually.
     */
    public InterstitialAdHelper setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public InterstitialAdHelper setDebug(boolean isDebug) {
        return this;
    }

    public InterstitialAdHelper setAdUnitId(String adUnitId) {
        // Both constructors create the ad, so this field is never null here.
        this.interstitialAd.setAdUnitId(adUnitId);
        return this;
    }

    /**
     * Load the interstitial ad.
     */
    public void load() {
        if (this.enabled) {
            AdRequest.Builder builder = new AdRequest.Builder();

            // Requests built with these ids get test ads on the devices they name.
            builder.addTestDevice("9338E7CC7AFEDA2321867441F706D0A9");
            builder.addTestDevice("7604082D2D60365E87ED6611623A9269");
            builder.addTestDevice("7FDE77AAB0CA18E3753490B1106B1956");
            builder.addTestDevice("DB35A403D054330DABF8F7AE094220A6");
            builder.addTestDevice("7F8E5CB121C882EEED4ED15E3C3FD4C1");
            builder.addTestDevice("15074418AF396D874C0912E5E7B18E74");
            builder.addTestDevice("E759468FC51ECE3AD7626A3B140E128D");
            AdRequest adRequest = builder.build();
            // Each load call installs a new listener, replacing any earlier one.
            this.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // listener is read when the callback fires, so a setListener call made after
                    // load still takes effect.
                    if (listener != null) {
                        listener.onLoaded();
                    }

                }
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    if (listener != null) {
                        // The int is the ads SDK's error code, passed on unchanged.
                        listener.onFailed(i);
                    }

                }

                // After forwarding onClosed, a fresh request is loaded at once so a later show
                // can find an ad ready.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (listener != null) {
                        listener.onClosed();
                    }

                    // Request the next ad right away
                    AdRequest.Builder builder = new AdRequest.Builder();
                    builder.addTestDevice("9338E7CC7AFEDA2321867441F706D0A9");
                    builder.addTestDevice("7604082D2D60365E87ED6611623A9269");
                    builder.addTestDevice("7F8E5CB121C882EEED4ED15E3C3FD4C1");
                    builder.addTestDevice("76B9188BF30422356A74B4D0B60EDC48");
                    builder.addTestDevice("15074418AF396D874C0912E5E7B18E74");
                    builder.addTestDevice("E759468FC51ECE3AD7626A3B140E128D");
                    AdRequest adRequest = builder.build();
                    // Reuses the same ad object with this same listener still set, so every later
                    // close starts another load.
                    interstitialAd.loadAd(adRequest);

                }
            });
            // The listener is set before the request goes out, so no load event can arrive without
            // it.
            this.interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Show the loaded interstitial ad, or start loading it if it is not ready yet.
     */
    public void show() {
        // When disabled nothing happens, not even a load.
        if (this.enabled) {
            // isLoaded is also false while an earlier load is still running; then load runs again
            // and installs a fresh listener.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                // The ad is not shown on this call; a load starts instead, so only a later call
                // can show it.
                Log.w("INTERSTITIAL", "NOT Done loading but show() called");
                this.load();
            }
        }
    }

    /**
     * Leaves the unit id unset; create() calls this one.
     */
    public InterstitialAdHelper(Context context) {
        this.context = context;
        this.interstitialAd = new InterstitialAd(this.context);
    }

    /**
     * Same as the one-argument constructor plus the unit id, so load can follow directly;
     * InterstitialAdManager uses this one.
     */
    public InterstitialAdHelper(Context context, String adUnitId) {
        this.context = context;
        this.interstitialAd = new InterstitialAd(this.context);
        this.interstitialAd.setAdUnitId(adUnitId);
    }

    public interface InterstitialAdListener {
        void onLoaded();

        void onFailed(int errorId);

        void onClosed();
    }

}
