// Stand-in for the Google Mobile Ads interstitial (ads can't run here): only the members this
// app calls. loadAd() makes it loaded at once (no network); show() closes it at once, so the
// listener hears onAdClosed() and the ad is spent until the next load.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener ad_listener;
    private boolean is_loaded;

    public InterstitialAd(Context context) {
    }

    // The ad unit id is ignored: there is one house ad.
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        ad_listener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        is_loaded = true;
        if (ad_listener != null) {
            ad_listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return is_loaded;
    }

    public void show() {
        if (!is_loaded) {
            return;
        }
        is_loaded = false;
        if (ad_listener != null) {
            ad_listener.onAdClosed();
        }
    }
}
