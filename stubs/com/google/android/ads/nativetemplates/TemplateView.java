// Stand-in for the native templates' TemplateView (the small template), with its own loader:
// a(String) loads a unified native ad for that unit id through the AdLoader stand-in and shows
// it (icon, headline, body, call to action); the listener a_2 gets a() when loaded, a(int) when
// the load failed. setStyles colours it.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class TemplateView extends FrameLayout {
    private a_2 listener;
    private com.google.android.ads.nativetemplates.a_2 styles;
    private UnifiedNativeAdView adView;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }

    public void setStyles(com.google.android.ads.nativetemplates.a_2 styles) {
        this.styles = styles;
        applyStyles();
    }

    public void a(String adUnitId) {
        new AdLoader.Builder(getContext(), adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        setNativeAd(ad);
                        if (listener != null) {
                            listener.a();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (listener != null) {
                            listener.a(errorCode);
                        }
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    private void setNativeAd(UnifiedNativeAd ad) {
        Context context = getContext();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        adView = new UnifiedNativeAdView(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(ad.d().a());
        row.addView(icon, new LinearLayout.LayoutParams(5 * pad, 5 * pad));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        TextView headline = new TextView(context);
        headline.setText(ad.a());
        headline.setTypeface(Typeface.DEFAULT_BOLD);
        TextView body = new TextView(context);
        body.setText(ad.c());
        texts.addView(headline);
        texts.addView(body);
        row.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button callToAction = new Button(context);
        callToAction.setText(ad.e());
        row.addView(callToAction);
        adView.addView(row);
        adView.setIconView(icon);
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(ad);
        removeAllViews();
        addView(adView);
        applyStyles();
    }

    private void applyStyles() {
        if (styles == null || adView == null) {
            return;
        }
        Context context = getContext();
        if (styles.backgroundColorRes != 0) {
            adView.setBackgroundColor(ContextCompat.getColor(context, styles.backgroundColorRes));
        }
        if (styles.callToActionColorRes != 0) {
            adView.getCallToActionView().setBackgroundColor(
                    ContextCompat.getColor(context, styles.callToActionColorRes));
            ((TextView) adView.getCallToActionView()).setTextColor(Color.WHITE);
        }
        if (styles.headlineColorRes != 0) {
            ((TextView) adView.getHeadlineView()).setTextColor(
                    ContextCompat.getColor(context, styles.headlineColorRes));
        }
    }

    /** a() the ad has loaded; a(int) the load failed with that error code. */
    public interface a_2 {
        void a();

        void a(int errorCode);
    }
}
