/*
 * Loads a unified native ad and shows it in a given FrameLayout. The builder gathers the context,
 * container, ad unit id and an optional layout. The private constructor inflates that layout into
 * a UnifiedNativeAdView and builds an AdLoader around it, but sends no request until reloadAd is
 * called. On success the ad is bound to the view's asset views, and the view replaces the
 * container's children; on failure one automatic retry is made. The last bound ad is kept so
 * destroy, or the next bind, can release it, and a NativeAdListener hears of loads and failures.
 */
package com.torteren.core;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class NativeAdLoader {

    /**
     * Guards the single automatic retry: it is set before the retry request and cleared only by a
     * successful load, so a run of failures retries once.
     */
    private boolean retrying = false;
    private String adUnitId;
    private AdLoader adLoader;
    private Context context;
    private UnifiedNativeAd nativeAd;
    private NativeAdListener listener;

    private NativeAdLoader(
            Context context, final FrameLayout container, String adUnitId, @LayoutRes int layoutRes) {
        this.context = context;
        this.adUnitId = adUnitId;

        // Zero, which the builder leaves when setLayoutRes is not called, and negative values both
        // select the library's default layout.
        if (layoutRes <= 0) {
            layoutRes = R.layout.lib_core_admob_native;
        }
        // Inflated once without a parent; the same view is reused for every ad this loader
        // delivers.
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater
                .from(context).inflate(layoutRes, null);
        buildAdLoader(container, adView);
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    private void buildAdLoader(final ViewGroup container, final UnifiedNativeAdView view) {
        this.adLoader = new AdLoader.Builder(this.context, this.adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The ad is dropped when no container was given, or when it arrives while
                        // the loader still reports loading.
                        if (container == null || adLoader.isLoading()) {
                            return;
                        }

                        retrying = false;
                        bindAdView(unifiedNativeAd, view);
                        // The same view is added again on each load, and a view that already has a
                        // parent cannot be added, so clearing the container first is required.
                        container.removeAllViews();
                        container.addView(view);
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        // Retry once after a failure
                        if (!adLoader.isLoading() && !retrying) {
                            retrying = true;
                            reloadAd();
                        }
                        // The listener hears every failure, including the one that triggered the
                        // retry, so onFailed can be followed later by onLoaded.
                        if (listener != null) {
                            listener.onFailed(i);
                        }
                    }
                })
                .build();
    }

    /**
     * Callers start the first load here, and the retry path reuses it; every request registers the
     * same five test device ids.
     */
    public void reloadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("76B9188BF30422356A74B4D0B60EDC48")
                .addTestDevice("DB35A403D054330DABF8F7AE094220A6")
                .addTestDevice("15074418AF396D874C0912E5E7B18E74")
                .addTestDevice("7611F8AF264C4F9DE258C53D4EDB04FC")
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        this.adLoader.loadAd(adRequest);
    }

    private void bindAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Kept so destroy can act on the last bound ad; the ad it replaces is destroyed first.
        destroy();
        this.nativeAd = nativeAd;

        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Hide the optional assets that are missing.
        NativeAd.Image icon = nativeAd.getIcon();
        // Each optional asset is hidden when missing and shown when present. The view is reused,
        // so a stale state from an earlier ad would otherwise remain.
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // The star rating arrives as a Double and is converted with floatValue for the RatingBar.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Register the native ad with its view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Leaves the field set; bindAdView calls this just before storing a new ad, so each ad is
     * destroyed as it is replaced.
     */
    public void destroy() {
        if (this.nativeAd != null) {
            nativeAd.destroy();
        }
    }

    public interface NativeAdListener {
        void onLoaded();
        void onFailed(int errorId);
    }

    /**
     * Nothing is validated here: unset values reach the constructor as null or 0.
     */
    public static class NativeAdBuilder {
        private String adUnitId;
        private FrameLayout container;
        private Context context;
        private int layoutRes;

        public NativeAdBuilder(Context context) {
            this.context = context;
        }

        public NativeAdBuilder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public NativeAdBuilder setContainer(FrameLayout container) {
            this.container = container;
            return this;
        }

        public NativeAdBuilder setLayoutRes(@LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;

            return this;
        }

        /**
         * Building sends no request; call reloadAd on the result to start loading.
         */
        public NativeAdLoader build() {
            return new NativeAdLoader(context, container, adUnitId, layoutRes);
        }
    }
}
