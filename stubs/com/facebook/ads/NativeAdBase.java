// Stand-in for the Audience Network native-ad base (ads can't run here): only the members this
// app calls. loadAd() delivers one house ad at once (fixed placeholder texts, no network);
// registering views fills the icon and media views and makes the clickable views report
// onAdClicked; the touch listener goes on the registered views.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdBase implements Ad {

    static final int HOUSE_AD_COLOR = Color.rgb(0x3b, 0x59, 0x98);

    private NativeAdListener ad_listener;
    private View.OnTouchListener touch_listener;
    private final List<View> registered_views = new ArrayList<>();

    /**
     * The context and placement id are ignored here, unlike Audience Network, where they identify
     * the app and placement the ad is requested for.
     */
    public NativeAdBase(Context context, String placementId) {
    }

    public enum MediaCacheFlag {
        NONE, ALL
    }

    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
            if (view != null) {
                view.setTag(tag);
            }
        }
    }

    public void setAdListener(NativeAdListener listener) {
        ad_listener = listener;
    }

    /**
     * Unlike Audience Network, which fetches an ad over the network and reports back later, this
     * stub ignores the cache flag and calls onAdLoaded synchronously inside loadAd; it never calls
     * onError, onMediaDownloaded or onLoggingImpression.
     */
    public void loadAd(MediaCacheFlag mediaCacheFlag) {
        if (ad_listener != null) {
            ad_listener.onAdLoaded(this);
        }
    }

    public String getAdvertiserName() {
        return "House ad";
    }

    public String getAdBodyText() {
        return "A placeholder ad: no ad network is used here.";
    }

    public String getAdSocialContext() {
        return "Placeholder";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        touch_listener = listener;
        for (View view : registered_views) {
            view.setOnTouchListener(listener);
        }
    }

    void registerViews(AdIconView iconView, List<View> clickableViews) {
        if (iconView != null) {
            iconView.setImageDrawable(new ColorDrawable(HOUSE_AD_COLOR));
        }
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ad_listener != null) {
                        ad_listener.onAdClicked(NativeAdBase.this);
                    }
                }
            });
            view.setOnTouchListener(touch_listener);
            registered_views.add(view);
        }
    }

    public void unregisterView() {
        for (View view : registered_views) {
            view.setOnClickListener(null);
            view.setOnTouchListener(null);
        }
        registered_views.clear();
    }

    public void destroy() {
        unregisterView();
        ad_listener = null;
    }
}
