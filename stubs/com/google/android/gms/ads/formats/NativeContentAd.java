// Stand-in for com.google.android.gms.ads.formats.NativeContentAd (Google Mobile Ads SDK): the
// assets of a loaded content ad.
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Unlike the SDK's content ad, this one has no getVideoController or destroy.
 */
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

    public String getHeadline() {
        return headline;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getBody() {
        return body;
    }

    public Image getLogo() {
        return logo;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
