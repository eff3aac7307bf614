// Stand-in for the Google Mobile Ads SDK's interstitial (com.google.android.gms.ads.interstitial):
// loads and shows nothing, as no AdType uses the AdMob providers; it only lets their code compile.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;

    /**
     * The callback is never called, whereas the real load reports either loaded or failed.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /**
     * Shows nothing and calls no full-screen callback.
     */
    public void show(Activity activity) {
    }
}
