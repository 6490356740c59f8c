// Stand-in for the Google Mobile Ads unified native-ad view (ads can't run here): a plain
// FrameLayout with only the members this app calls. The house ad is not clickable, so the asset
// views are taken and not tracked; setNativeAd() shows the house ad's colour in the media view.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    private MediaView media_view;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setStarRatingView(View view) {
    }

    public void setPriceView(View view) {
    }

    public void setStoreView(View view) {
    }

    public void setAdvertiserView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setMediaView(MediaView mediaView) {
        media_view = mediaView;
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        if (media_view != null) {
            media_view.setBackgroundColor(UnifiedNativeAd.HOUSE_AD_COLOR);
        }
    }
}
