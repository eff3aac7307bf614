// Stand-in for the Google Mobile Ads SDK's rewarded interstitial
// (com.google.android.gms.ads.rewardedinterstitial): loads and shows nothing, as no AdType uses the
// AdMob providers; it only lets their code compile.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedInterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;

    /**
     * The callback is never called, whereas the real load reports either loaded or failed.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback callback) {
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /**
     * Shows nothing; neither the reward listener nor the full-screen callback is ever called.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
    }
}
