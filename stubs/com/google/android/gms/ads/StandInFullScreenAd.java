// Stand-in for the Google Mobile Ads SDK (no counterpart in the real SDK): the shared behaviour of the
// stand-in full-screen ads InterstitialAd and RewardedInterstitialAd. No network and no ad screen:
// load answers on the main looper; show reports onAdShowedFullScreenContent, then, after PLAY_MILLIS
// of main-looper time, the reward (rewarded ads) and onAdDismissedFullScreenContent.
// MobileAds.failLoads / failShows turn loads / shows into failures.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class StandInFullScreenAd {
    /** How long a shown ad "plays" before it is dismissed. */
    public static final long PLAY_MILLIS = 3000;

    private FullScreenContentCallback fullScreenContentCallback;

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    protected static <AdT> void load(AdT ad, AdLoadCallback<AdT> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MobileAds.failLoads) callback.onAdFailedToLoad(new LoadAdError("No fill (stand-in switch)"));
            else callback.onAdLoaded(ad);
        });
    }

    protected void play(OnUserEarnedRewardListener rewardListener) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (MobileAds.failShows) {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError("Show failed (stand-in switch)"));
                }
                return;
            }
            if (fullScreenContentCallback != null) fullScreenContentCallback.onAdShowedFullScreenContent();
            main.postDelayed(() -> {
                if (rewardListener != null) {
                    rewardListener.onUserEarnedReward(new RewardItem() {
                        @Override
                        public String toString() {
                            return "RewardItem{stand-in}";
                        }
                    });
                }
                if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
            }, PLAY_MILLIS);
        });
    }
}
