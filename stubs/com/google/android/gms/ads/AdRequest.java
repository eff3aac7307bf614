// Stand-in for the Google Mobile Ads SDK's request (com.google.android.gms.ads.AdRequest): carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /**
         * The builder takes no settings, so every request is empty.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
