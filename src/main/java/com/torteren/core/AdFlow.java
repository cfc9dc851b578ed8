/*
 * Wires a rate prompt and an exit dialog into one flow tied to an activity. The nested builder
 * collects the activity, callback, ad unit id and two flags, and build() hands them to the private
 * constructor. That constructor stores the ad unit id in Prefs, starts
 * CrossAppDialog.downloadAppList, configures the shared AppRater and records one launch, then
 * builds an ExitDialogHelper unless the dialog is skipped. tryShowAd offers the rate dialog first
 * and falls back to the exit dialog, or straight to the callback when there is none; tryShowRate
 * only offers the rate dialog.
 */
package com.torteren.core;

import android.app.Activity;

public class AdFlow {

    /**
     * Until a setter runs, skipDialog is false and cacheAds is true, so an exit dialog is built
     * unless setSkipDialog(true) is called.
     */
    public static class AdFlowBuilder {
        private Activity activity;
        private RateCallback callback;
        private String adUnitId;
        private boolean skipDialog = false;
        private boolean cacheAds = true;

        public AdFlowBuilder(Activity activity) {
            this.activity = activity;
        }

        public AdFlowBuilder(Activity activity, RateCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        public AdFlowBuilder(Activity activity, String adUnitId, RateCallback callback) {
            this.activity = activity;
            this.adUnitId = adUnitId;
            this.callback = callback;
        }

        public AdFlowBuilder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;

            return this;
        }

        /**
         * Unlike the other setters, this writes to Prefs at once through the activity instead of
         * waiting for build().
         */
        public AdFlowBuilder setAppKey(String appKey) {
            Prefs.saveKey(this.activity, appKey);
            return this;
        }

        /**
         * Goes through the same Prefs.saveKey call as setAppKey.
         */
        public AdFlowBuilder setStoreKey(String storeKey) {
            Prefs.saveKey(this.activity, storeKey);
            return this;
        }

        public AdFlowBuilder setSkipDialog(boolean skipDialog) {
            this.skipDialog = skipDialog;
            return this;
        }

        public AdFlowBuilder setCacheAds(boolean cacheAds) {
            this.cacheAds = cacheAds;
            return this;
        }

        public AdFlowBuilder setCallback(RateCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each build() records one more launch, because the AdFlow constructor calls recordLaunch.
         */
        public AdFlow build() {
            return new AdFlow(this.activity, this.adUnitId, this.callback, skipDialog, cacheAds);
        }
    }

    private Activity activity;
    private RateCallback callback;
    private boolean noDialog;
    private ExitDialogHelper dialog;

    private AdFlow(Activity activity, String adUnitId, RateCallback callback,
                   boolean skipTryShowDialog, boolean cacheAds) {
        this.activity = activity;
        this.callback = callback;
        this.noDialog = skipTryShowDialog;

        Prefs.setAdUnitId(this.activity, adUnitId);

        CrossAppDialog.downloadAppList(this.activity);
        // Overwrites the AppRater singleton's settings on every construction: no initial delay,
        // one launch, 90 reminder days, not forced.
        AppRater.getInstance(this.activity)
                .setInitialDays(0)
                .setMinLaunches(1)
                .setReminderDays(90)
                .setForced(false)
                .setCallback(callback)
                .recordLaunch();

        if (!this.noDialog) {
            this.dialog = new ExitDialogHelper.Builder(activity)
                    .setAdUnitId(adUnitId)
                    .setLoadAdOnCreate(true)
                    .setShowNeverShowCheckbox(cacheAds)
                    .setExitListener(new ExitDialogHelper.OnExitListener() {
                        @Override
                        public void onExit() {
                            if (AdFlow.this.callback != null) {
                                AdFlow.this.callback.onRateDismissed();
                            }
                        }
                    })
                    .build();
        }
    }

    public void setAdsEnabled(boolean isEnabled) {
        if (activity != null) {
            Prefs.setAdsEnabled(activity, isEnabled);
        }
    }

    /**
     * Returns true when the rate dialog was shown; otherwise returns whatever
     * showExitDialogOrCallback returns.
     */
    public boolean tryShowAd() {
        if (Prefs.isRateEnabled(activity)) {
            if (AppRater.showIfNeeded(activity)) {
                return true;
            }
        }

        return showExitDialogOrCallback();
    }

    /**
     * Just try to show rate dialog.
     * @return True if the rate dialog displays
     */
    public boolean tryShowRate() {
        if (Prefs.isRateEnabled(activity)) {
            if (AppRater.showIfNeeded(activity)) {
                return true;
            }
        }

        return false;
    }

    private boolean showExitDialogOrCallback() {
        boolean showResult = false;
        // The dialog is built only when noDialog is false, so with setSkipDialog(true) this takes
        // the callback branch, fires onRateDismissed and returns false.
        if (this.dialog != null && !this.noDialog) {
            showResult = this.dialog.show();
        } else {
            if (callback != null) {
                callback.onRateDismissed();
            }
        }

        return showResult;
    }

}
