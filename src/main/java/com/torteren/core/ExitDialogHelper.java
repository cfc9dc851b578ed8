/*
 * Builds and shows an exit confirmation dialog that carries a preloaded native ad. The
 * constructor, called through Builder or directly, starts loading an ad unless the user has opted
 * out. show() then either opens the dialog with that ad or, when the user has opted out or no ad
 * is ready, calls onExit straight away. The ad is destroyed whenever the dialog closes, and
 * choosing to stay starts a new load for the next show(). A checkbox writes the opt-out flag to
 * shared preferences as soon as it changes.
 */
package com.torteren.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

@SuppressWarnings("unused")
public class ExitDialogHelper {
    private Context context ;
    private String adUnitId ;
    private AdLoader adLoader;
    // set after the first failed load so that only one retry is made
    private boolean retried = false ;
    /**
     * Set by the loader callback when an ad arrives and cleared by destroyNativeAd; show() treats
     * null as nothing to show.
     */
    private UnifiedNativeAd nativeAd;
    private boolean showNeverShowCheckbox = true ;


    /**
     * Collects options and passes them to the public constructor; show() calls the exit listener
     * without a null check, so one has to be set.
     */
    @SuppressWarnings("UnusedReturnValue")
    public static class Builder {
        private Context context ;
        private String adUnitId ;
        /**
         * Defaults to true; with false this class never builds the loader, so nativeAd stays null
         * and show() always exits at once.
         */
        private boolean loadAdOnCreate = true ;
        private boolean showNeverShowCheckbox = true ;
        private OnExitListener exitListener ;

        public Builder(Context context) {
            this.context = context ;
        }

        public Builder setAdUnitId(String id) {
            adUnitId = id ;
            return this ;
        }

        public Builder setLoadAdOnCreate(boolean loadAdOnCreate) {
            this.loadAdOnCreate = loadAdOnCreate ;
            return this ;
        }

        public Builder setExitListener(OnExitListener l) {
            exitListener = l ;
            return this ;
        }

        public Builder setShowNeverShowCheckbox(boolean showNeverShowCheckbox) {
            this.showNeverShowCheckbox = showNeverShowCheckbox ;
            return this ;
        }

        public ExitDialogHelper build() {
            return new ExitDialogHelper(context, adUnitId, loadAdOnCreate, exitListener, showNeverShowCheckbox);
        }
    }

    @FunctionalInterface
    public interface OnExitListener {
        void onExit() ;
    }

    private OnExitListener exitListener ;

    /**
     * The opt-out flag is checked here as well, so a user who chose never to see the dialog causes
     * no ad request.
     */
    public ExitDialogHelper(Context context, String adUnitId, boolean loadAdOnCreate,
                            OnExitListener listener, boolean withCheckbox) {
        this.context = context ;
        this.adUnitId = adUnitId ;
        this.exitListener = listener ;
        this.showNeverShowCheckbox = withCheckbox ;

        if (loadAdOnCreate) {
            if (!isNeverShowExitDialog()) {
                buildAdLoader();
            }
        }
    }

    /**
     * Reads the flag that the checkbox writes; returns false when it was never written.
     */
    private boolean isNeverShowExitDialog() {
        SharedPreferences preferences = PreferenceHelper.getPreferences(context) ;
        return preferences.getBoolean("never_show_exit_dialog",false) ;
    }

    @SuppressLint("InflateParams")
    public boolean show() {
        // Either case skips the dialog and exits directly, returning false so the caller knows
        // nothing was shown.
        if (isNeverShowExitDialog() || nativeAd == null) {
            exitListener.onExit();
            return false ;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context) ;

        View dialogContainer = View.inflate(context, R.layout.lib_core_dialog_exit_app, null) ;
        builder.setView(dialogContainer) ;
        // The dialog cannot be cancelled, so back or an outside tap does not close it; only the
        // two buttons do, and each destroys the ad first.
        builder.setCancelable(false) ;

        UnifiedNativeAdView adView = dialogContainer.findViewById(R.id.ad_view) ;
        populateAdView(nativeAd, adView);

        AlertDialog dialog = builder.create() ;

        dialogContainer.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Staying in the app destroys the shown ad and, when a loader exists, requests
                // another one; it arrives in nativeAd through the same listener, ready for a later
                // show().
                destroyNativeAd();
                dialog.dismiss();
                if (adLoader != null) {
                    adLoader.loadAd(new AdRequest.Builder().build());
                }
            }
        });

        dialogContainer.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyNativeAd();
                dialog.dismiss();
                exitListener.onExit();
            }
        });

        // The preference is written on every toggle rather than on exit, so unticking the box
        // before pressing a button undoes the opt-out.
        if (showNeverShowCheckbox) {
            CheckBox cbNeverShow = dialogContainer.findViewById(R.id.cb_never_show);
            cbNeverShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferences preferences = PreferenceHelper.getPreferences(context);
                    preferences.edit().putBoolean("never_show_exit_dialog", isChecked).apply();
                }
            });
        } else {
            dialogContainer.findViewById(R.id.cb_never_show).setVisibility(View.GONE);
        }

        dialog.show() ;

        return true ;
    }

    /**
     * Video ads start muted. The loader keeps its listeners, so both the retry and the reload
     * after No go through them.
     */
    private void buildAdLoader() {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        adLoader = new AdLoader.Builder(context, adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // An ad that arrives while the loader still reports loading is dropped; a
                        // kept ad resets retried so a later failure may retry once more.
                        if (adLoader.isLoading()) {
                            return ;
                        }
                        retried = false ;
                        nativeAd = ad ;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int error) {
                        if (adLoader.isLoading()) {
                            return ;
                        }
                        // Allows one retry per run of failures: the first failure sets retried and
                        // requests again, and a second failure stops until a success clears the
                        // flag.
                        if (retried) {
                            return ;
                        }
                        retried = true ;
                        requestAd() ;
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();

        requestAd() ;

    }

    /**
     * Builds a request that lists fixed test devices and starts a load on adLoader, which must
     * already have been built.
     */
    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("76B9188BF30422356A74B4D0B60EDC48")
                .addTestDevice("DB35A403D054330DABF8F7AE094220A6")
                .addTestDevice("15074418AF396D874C0912E5E7B18E74")
                .addTestDevice("7611F8AF264C4F9DE258C53D4EDB04FC")
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        adLoader.loadAd(adRequest);
    }


    /**
     * Registers each sub-view with the ad view before filling it and attaches the ad last.
     * Headline, body and call to action are set as given. A missing icon is removed from the
     * layout, while a missing price, store, rating or advertiser becomes INVISIBLE and keeps its
     * space.
     */
    private void populateAdView(UnifiedNativeAd nativeAd,
                                UnifiedNativeAdView adView) {

        adView.setMediaView(adView.findViewById(R.id.ad_media));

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


        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

    }
    /**
     * Clearing the field after destroy makes show() exit directly until another ad loads, and
     * makes a second call here do nothing.
     */
    private void destroyNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null ;
        }
    }
}
