// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK): a() is loaded,
// b() is closed; like the SDK's, every callback does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
