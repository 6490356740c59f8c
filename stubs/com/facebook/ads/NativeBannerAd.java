// Stand-in for the Audience Network native banner ad (ads can't run here): only the members
// this app calls; the house ad's behaviour is in NativeAdBase.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, AdIconView iconView, List<View> clickableViews) {
        registerViews(iconView, clickableViews);
    }
}
