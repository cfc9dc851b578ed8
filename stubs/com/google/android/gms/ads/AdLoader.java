// Stand-in for com.google.android.gms.ads.AdLoader and its Builder (Google Mobile Ads SDK).
// A load that delivers (see TestAds) hands a test ad to the first format registered: unified, app install, then content.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Collections;

public final class AdLoader {
    private final Builder builder;
    private boolean loading;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The request, unit id, context and options are never read here; TestAds alone decides the
     * outcome, and a failure always reports the network error code, whereas the SDK asks the ad
     * network.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        TestAds.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                deliver();
            }
        }, new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (builder.adListener != null) {
                    builder.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    private void deliver() {
        NativeAd.Image icon = new NativeAd.Image(new ColorDrawable(Color.rgb(0x43, 0xA0, 0x47)));
        NativeAd.Image image = new NativeAd.Image(new ColorDrawable(Color.rgb(0x90, 0xCA, 0xF9)));
        if (builder.unifiedListener != null) {
            builder.unifiedListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Test Ad",
                    "A test ad from the ads stand-in.", "Install", icon, 4.5, "Store", "Free",
                    "Test advertiser"));
        } else if (builder.appInstallListener != null) {
            builder.appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd("Test Ad",
                    "A test app install ad.", "Install", icon, 4.5, "Store", "Free"));
        } else if (builder.contentListener != null) {
            builder.contentListener.onContentAdLoaded(new NativeContentAd("Test Ad",
                    "A test content ad.", "Open", Collections.singletonList(image), icon,
                    "Test advertiser"));
        }
    }

    public static final class Builder {
        private final Context context;
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;
        private NativeAdOptions options;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener l) {
            unifiedListener = l;
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener l) {
            appInstallListener = l;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener l) {
            contentListener = l;
            return this;
        }

        public Builder withAdListener(AdListener l) {
            adListener = l;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
