// Stand-in for Google Mobile Ads' AdRequest (an ad service, not served here): a request carries
// nothing the stand-in ads use.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        /**
         * Drops the extras; the real builder keeps them.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
