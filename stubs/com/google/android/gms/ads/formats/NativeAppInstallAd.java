// Stand-in for com.google.android.gms.ads.formats.NativeAppInstallAd (Google Mobile Ads SDK):
// b() headline, d() body, e() icon, f() call to action, g() stars, h() store, i() price,
// j() video controller.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public class NativeAppInstallAd extends NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final Image icon;
    private final Double starRating;
    private final String store;
    private final String price;
    private final VideoController videoController = new VideoController();

    public NativeAppInstallAd(String headline, String body, String callToAction, Image icon,
                              Double starRating, String store, String price) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.starRating = starRating;
        this.store = store;
        this.price = price;
    }

    public String b() {
        return headline;
    }

    public String d() {
        return body;
    }

    public Image e() {
        return icon;
    }

    public String f() {
        return callToAction;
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

    public VideoController j() {
        return videoController;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
