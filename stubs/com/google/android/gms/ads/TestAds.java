// Stand-in support for the Google Mobile Ads stand-ins (not part of the SDK): decides how a load ends.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * There is no ad network here, so every load fails with a network error, posted on the main
 * looper as the SDK reports it. A test may set {@link #fill} to have loads deliver a test ad.
 */
public final class TestAds {
    /** Off by default; only a test turns it on. */
    public static boolean fill = false;

    private TestAds() {
    }

    /** Runs loaded or failed on the main looper, after the caller returns. */
    public static void post(Runnable loaded, Runnable failed) {
        new Handler(Looper.getMainLooper()).post(fill ? loaded : failed);
    }
}
