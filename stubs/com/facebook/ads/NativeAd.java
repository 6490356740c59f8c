// Stand-in for the Audience Network native ad (ads can't run here): only the members this app
// calls; the house ad's behaviour is in NativeAdBase. Registering also shows the house ad's
// colour in the media view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView,
                                           List<View> clickableViews) {
        if (mediaView != null) {
            mediaView.setBackgroundColor(HOUSE_AD_COLOR);
        }
        registerViews(iconView, clickableViews);
    }
}
