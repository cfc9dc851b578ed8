/*
 * Base screen for one-tap shortcuts. It shows a rotating animation, runs the subclass's action,
 * and replaces the animation with a faded-in result panel when showResult is called. A native ad
 * loaded through the Google Mobile Ads AdLoader fills a placeholder, in either the app-install or
 * the content format. onCreate finds the views and starts the animation before calling runAction
 * and then setShortcutImage, so subclasses can use shortcutImage and showResult from either one.
 */
package com.garnenia.appsinginc.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.MyApplication;

import java.util.List;

public abstract class ShortcutActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds that subclasses wait before showing a result; 1500 is 1.5 seconds.
     */
    protected static final long DELAY_MS = 1500;

    protected ImageView shortcutImage;
    private ImageView cleanImage;

    /**
     * Called once from onCreate; the spinner keeps rotating until the implementation calls
     * showResult.
     */
    protected abstract void runAction();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut);
        setupAds();

        shortcutImage = findViewById(R.id.image_shortcut);
        cleanImage = findViewById(R.id.image_clean);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        cleanImage.startAnimation(animation);

        runAction();
        setShortcutImage();
    }

    protected abstract void setShortcutImage();

    public void showResult(String message) {
        // Stops the rotation and hides the animation panel with INVISIBLE, which keeps its layout
        // space. The result panel then fades in from alpha 0 to 1 over 1000 ms with deceleration.
        cleanImage.clearAnimation();
        findViewById(R.id.layout_anim).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout_result).setVisibility(View.VISIBLE);

        Animation animation = new AlphaAnimation(0, 1);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(1000);
        findViewById(R.id.layout_result).startAnimation(animation);
        ((TextView) findViewById(R.id.text_message)).setText(message);
        // The close button finishes the activity; the result panel offers no other way out.
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the rotation on destroy whether or not showResult already cleared it.
        cleanImage.clearAnimation();
        super.onDestroy();
    }

    private void setupAds() {
        final FrameLayout adPlaceholder = findViewById(R.id.fl_adplaceholder);
        // Picks an app-install or a content ad depending on the current time
        int adType = (int) (System.currentTimeMillis() % 2);
        boolean isAppInstall = adType == 0;
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.ad_native_advanced_id));
        final LayoutInflater inflater = LayoutInflater.from(MyApplication.getContext());
        if (isAppInstall) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd)   {
                    // If the layout has no placeholder, the loaded ad is ignored.
                    if (adPlaceholder != null) {
                        // Inflated without a parent and then swapped in, replacing whatever the
                        // placeholder held before.
                        NativeAppInstallAdView adsView = (NativeAppInstallAdView) inflater.inflate(R.layout.ad_app_install, null);
                        populateAppInstallAd(appInstallAd, adsView);
                        adPlaceholder.removeAllViews();
                        adPlaceholder.addView(adsView);
                    }
                }
            });
        } else {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd)   {
                    if (adPlaceholder != null) {
                        NativeContentAdView adsView = (NativeContentAdView) inflater.inflate(R.layout.ad_content, null);
                        populateContentAd(contentAd, adsView);
                        adPlaceholder.removeAllViews();
                        adPlaceholder.addView(adsView);
                    }
                }
            });
        }

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        // The failure callback does nothing, so a failed load leaves the placeholder as it was.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void populateContentAd(NativeContentAd contentAd, NativeContentAdView adView) {
        // Each asset view is registered with the ad view before its content is set, and
        // setNativeAd comes last, after everything is filled.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(contentAd.getAdvertiser());

        List<NativeAd.Image> images = contentAd.getImages();
        // Only the first image is shown; an empty list leaves the image view as inflated.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = contentAd.getLogo();

        // A missing logo is hidden with INVISIBLE, which keeps its space; otherwise the drawable
        // is set and the logo shown.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(contentAd);
    }

    private void populateAppInstallAd(NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView) {
        VideoController vc = appInstallAd.getVideoController();
        // The lifecycle callback only defers to the default onVideoEnd and adds no behaviour.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        // The media view is registered with the ad view but not filled here.
        adView.setMediaView(adView.findViewById(R.id.appinstall_media));

        ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());

        // Price, store and star rating each follow the same rule: hidden with INVISIBLE when null,
        // filled and shown otherwise. The rating is converted from Double to float for the
        // RatingBar.
        if (appInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(appInstallAd.getPrice());
        }

        if (appInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(appInstallAd.getStore());
        }

        if (appInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(appInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // Binds the ad only after every asset view has been registered and filled.
        adView.setNativeAd(appInstallAd);
    }


}
