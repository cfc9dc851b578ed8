// Stand-in for the obfuscated holder of the SDK's AdSize constants (Google Mobile Ads SDK);
// c is the standard 320x50 dp banner.
package com.google.android.gms.ads;

public final class d {
    public static final AdSize c = new AdSize(320, 50);

    private d() {
    }
}
