// Stand-in for com.google.android.gms.ads.formats.NativeAd (Google Mobile Ads SDK): only its
// Image asset.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    /**
     * The SDK's Image is abstract and also has getUri and getScale.
     */
    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
