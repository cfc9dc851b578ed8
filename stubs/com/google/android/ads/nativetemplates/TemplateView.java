// Stand-in for the native templates' TemplateView (the small template), with its own loader:
// loadAd(String) loads a native ad for that unit id through the AdLoader stand-in and shows its
// headline, telling the AdLoadListener how the load ended. setStyles colours it.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends FrameLayout {
    private AdLoadListener listener;
    private NativeTemplateStyle styles;
    private TextView headline;

    public TemplateView(Context context, AttributeSet attrs) {
        // No template layout is inflated here and the template type attribute is ignored, unlike
        // the library view; it stays empty until an ad loads.
        super(context, attrs);
    }

    public void setAdListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
        applyStyles();
    }

    public void loadAd(String adUnitId) {
        new AdLoader.Builder(getContext(), adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // Only the headline is shown, whereas the library template also fills its
                        // icon, body, rating and call-to-action views.
                        headline = new TextView(getContext());
                        headline.setText(ad.getHeadline());
                        removeAllViews();
                        addView(headline);
                        applyStyles();
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (listener != null) {
                            listener.onAdFailedToLoad(errorCode);
                        }
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    private void applyStyles() {
        if (styles == null || headline == null) {
            return;
        }
        if (styles.backgroundColorRes != 0) {
            setBackgroundColor(ContextCompat.getColor(getContext(), styles.backgroundColorRes));
        }
        if (styles.headlineColorRes != 0) {
            headline.setTextColor(ContextCompat.getColor(getContext(), styles.headlineColorRes));
        }
    }

    /** How a loadAd call ended. */
    public interface AdLoadListener {
        void onAdLoaded();

        void onAdFailedToLoad(int errorCode);
    }
}
