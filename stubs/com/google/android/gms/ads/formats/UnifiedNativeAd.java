// Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAd (Google Mobile Ads SDK):
// a() headline, c() body, d() icon, e() call to action, f() advertiser, g() stars, h() store,
// i() price, n() destroy.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final NativeAd.Image icon;
    private final Double starRating;
    private final String store;
    private final String price;
    private final String advertiser;
    private boolean destroyed;

    public UnifiedNativeAd(String headline, String body, String callToAction, NativeAd.Image icon,
                           Double starRating, String store, String price, String advertiser) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.starRating = starRating;
        this.store = store;
        this.price = price;
        this.advertiser = advertiser;
    }

    public String a() {
        return headline;
    }

    public String c() {
        return body;
    }

    public NativeAd.Image d() {
        return icon;
    }

    public String e() {
        return callToAction;
    }

    public String f() {
        return advertiser;
    }

    public Double g() {
        return starRating;
    }

    public String h() {
        return store;
    }

    public String i() {
        return price;
    }

    public void n() {
        destroyed = true;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
