// Stand-in for the Google Mobile Ads unified native ad (ads can't run here): only the members
// this app calls. It is one plain house ad with fixed placeholder texts and a solid icon.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd {

    static final int HOUSE_AD_COLOR = Color.rgb(0x33, 0x66, 0x99);

    private final VideoController video_controller = new VideoController();

    public UnifiedNativeAd(Context context) {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public String getHeadline() {
        return "House ad";
    }

    public String getBody() {
        return "A placeholder ad: no ad network is used here.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public NativeAd.Image getIcon() {
        return new NativeAd.Image(new ColorDrawable(HOUSE_AD_COLOR));
    }

    public String getPrice() {
        return "Free";
    }

    public String getStore() {
        return "House";
    }

    public Double getStarRating() {
        return 5.0;
    }

    public String getAdvertiser() {
        return "This app";
    }

    public VideoController getVideoController() {
        return video_controller;
    }
}
