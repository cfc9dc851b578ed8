// Stand-in for the native templates' NativeTemplateStyle and its Builder. Unlike the templates'
// own, each colour here is a colour resource id (0 leaves the template's own); the small stand-in
// template has no button, so the call-to-action background is kept but not drawn.
package com.google.android.ads.nativetemplates;

public final class NativeTemplateStyle {
    final int backgroundColorRes;
    final int callToActionColorRes;
    final int headlineColorRes;

    private NativeTemplateStyle(Builder builder) {
        backgroundColorRes = builder.backgroundColorRes;
        callToActionColorRes = builder.callToActionColorRes;
        headlineColorRes = builder.headlineColorRes;
    }

    /**
     * Only three setters exist here; the templates' own builder also sets typefaces, text sizes
     * and further colours.
     */
    public static final class Builder {
        private int backgroundColorRes;
        private int callToActionColorRes;
        private int headlineColorRes;

        public Builder withMainBackgroundColor(int colorRes) {
            backgroundColorRes = colorRes;
            return this;
        }

        public Builder withCallToActionBackgroundColor(int colorRes) {
            callToActionColorRes = colorRes;
            return this;
        }

        public Builder withPrimaryTextTypefaceColor(int colorRes) {
            headlineColorRes = colorRes;
            return this;
        }

        public NativeTemplateStyle build() {
            return new NativeTemplateStyle(this);
        }
    }
}
