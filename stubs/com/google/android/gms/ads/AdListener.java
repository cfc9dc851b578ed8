// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK); like the SDK's,
// every callback does nothing unless overridden.
package com.google.android.gms.ads;

/**
 * Only three callbacks exist; the SDK's also has onAdOpened and onAdClicked.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
