// Stand-in for the Google Mobile Ads video controller (ads can't run here): only the members
// this app calls. The house ad has no video, so the callbacks are never called.
package com.google.android.gms.ads;

public class VideoController {

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
