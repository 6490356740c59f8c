// Stand-in for the Google Mobile Ads native-ad base (ads can't run here): only its Image type,
// which UnifiedNativeAd.getIcon() returns; it holds a drawable.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
