// Stand-in for com.google.android.gms.ads.formats.NativeContentAd (Google Mobile Ads SDK):
// b() headline, c() images, d() body, e() logo, f() call to action, g() advertiser.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeContentAd extends NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final List<Image> images;
    private final Image logo;
    private final String advertiser;

    public NativeContentAd(String headline, String body, String callToAction, List<Image> images,
                           Image logo, String advertiser) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.images = images;
        this.logo = logo;
        this.advertiser = advertiser;
    }

    public String b() {
        return headline;
    }

    public List<Image> c() {
        return images;
    }

    public String d() {
        return body;
    }

    public Image e() {
        return logo;
    }

    public String f() {
        return callToAction;
    }

    public String g() {
        return advertiser;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
