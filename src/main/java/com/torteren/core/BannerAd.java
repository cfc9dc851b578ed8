/*
 * Wraps a banner AdView placed inside a given container. The constructor inflates the library
 * container layout into the parent and adds a new AdView there, hidden. The fluent setters
 * configure size, unit id, listener and the visible flag, and then load() requests an ad. The view
 * appears only after an ad loads, and the listener hears of loads and failures.
 */
package com.torteren.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAd {
    private AdView adView = null;
    private Context context = null;
    /**
     * This is still true when the constructor checks it, so the AdView is always attached;
     * setVisible(false) afterwards only stops load() from sending a request.
     */
    private boolean visible = true;
    private BannerAdListener listener;

    public static BannerAd create(Context context, ViewGroup container) {
        return new BannerAd(context, container);
    }

    public BannerAd setListener(BannerAdListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Size and unit id both go straight to the AdView and have to be set before load() sends its
     * request.
     */
    public BannerAd setAdSize(AdSize size) {
        this.adView.setAdSize(size);
        return this;
    }

    /**
     * Use this flag to enable / disable banner manually.
     */
    public BannerAd setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public BannerAd setAdUnitId(String adUnitId) {
        this.adView.setAdUnitId(adUnitId);
        return this;
    }

    /**
     * Load the banner ad.
     */
    public void load() {
        if (this.visible) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("76B9188BF30422356A74B4D0B60EDC48")
                    .addTestDevice("DB35A403D054330DABF8F7AE094220A6")
                    .addTestDevice("15074418AF396D874C0912E5E7B18E74")
                    .addTestDevice("7611F8AF264C4F9DE258C53D4EDB04FC")
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            // Registered before loadAd so that both result callbacks reach it; the listener field
            // is read only when a result arrives.
            this.adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The constructor added the view as GONE, and only this callback reveals it,
                    // so a failed load leaves the banner hidden.
                    adView.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onLoaded();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    if (listener != null) {
                        listener.onFailed(i);
                    }
                }
            });
            this.adView.loadAd(adRequest);
        }
    }


    public BannerAd(Context context, ViewGroup container) {
        this.context = context;
        this.adView = new AdView(this.context);
        // With attachToRoot set to true, inflate returns the given container itself, so the AdView
        // is added to that container.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.lib_crs_admob_container, container, true);
        if (this.visible) {
            rootView.addView(this.adView);
            this.adView.setVisibility(View.GONE);
        }
    }

    public interface BannerAdListener {
        void onLoaded();

        void onFailed(int errorId);
    }
}
