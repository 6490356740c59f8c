// Stand-in for the Google Mobile Ads request (ads can't run here): only the members this app
// calls. The stand-in ads never go to a network, so the extras are taken and ignored.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
