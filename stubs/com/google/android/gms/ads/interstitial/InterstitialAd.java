// Stand-in for the Google Mobile Ads SDK's interstitial (com.google.android.gms.ads.interstitial);
// the behaviour is StandInFullScreenAd's.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInFullScreenAd;

public class InterstitialAd extends StandInFullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        load(new InterstitialAd(), callback);
    }

    public void show(Activity activity) {
        play(null);
    }
}
