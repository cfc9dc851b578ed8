// Stand-in for the native templates' style class (NativeTemplateStyle, obfuscated as a_2) and its
// builder a_3: f(int) background, b(int) call-to-action background (the small stand-in template has no
// button to colour), c(int) headline text, each a
// colour resource id (0 leaves the template's own); a() builds.
package com.google.android.ads.nativetemplates;

public final class a_2 {
    final int backgroundColorRes;
    final int callToActionColorRes;
    final int headlineColorRes;

    private a_2(a_3 builder) {
        backgroundColorRes = builder.backgroundColorRes;
        callToActionColorRes = builder.callToActionColorRes;
        headlineColorRes = builder.headlineColorRes;
    }

    public static final class a_3 {
        private int backgroundColorRes;
        private int callToActionColorRes;
        private int headlineColorRes;

        public a_3 f(int colorRes) {
            backgroundColorRes = colorRes;
            return this;
        }

        public a_3 b(int colorRes) {
            callToActionColorRes = colorRes;
            return this;
        }

        public a_3 c(int colorRes) {
            headlineColorRes = colorRes;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
