// Stand-in for the Google Mobile Ads native loader (ads can't run here): only the members this
// app calls. loadAd() hands the unified-ad listener one house ad at once (no network); the ad
// unit id and the options are ignored.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final Context context;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unified_listener;

    private AdLoader(Builder builder) {
        context = builder.context;
        unified_listener = builder.unified_listener;
    }

    public void loadAd(AdRequest adRequest) {
        if (unified_listener != null) {
            unified_listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(context));
        }
    }

    public static class Builder {
        private final Context context;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unified_listener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            unified_listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        // The house ad always loads, so the listener's failure callback is never called.
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
