// Stand-in for the Google Mobile Ads video options (ads can't run here): only the members this
// app calls. The house ad has no video, so the options change nothing.
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
