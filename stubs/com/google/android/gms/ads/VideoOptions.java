// Stand-in for com.google.android.gms.ads.VideoOptions (Google Mobile Ads SDK): a(boolean)
// starts videos muted; a() and build() both build.
package com.google.android.gms.ads;

public final class VideoOptions {
    private final boolean startMuted;

    private VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static final class Builder {
        private boolean startMuted = true;

        public Builder a(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions a() {
            return new VideoOptions(startMuted);
        }

        public VideoOptions build() {
            return a();
        }
    }
}
