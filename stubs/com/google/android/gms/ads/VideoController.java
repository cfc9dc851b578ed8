// Stand-in for com.google.android.gms.ads.VideoController (Google Mobile Ads SDK). Test ads carry
// no video, so the callbacks are kept but never called.
package com.google.android.gms.ads;

/**
 * There are no playback methods here, such as play, pause or hasVideoContent.
 */
public final class VideoController {
    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Like the SDK's, every callback does nothing unless overridden. */
    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
