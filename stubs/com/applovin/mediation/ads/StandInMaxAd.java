// Stand-in for AppLovin MAX (no counterpart in the real SDK): the shared behaviour of the stand-in
// full-screen ads MaxInterstitialAd, MaxRewardedAd and MaxAppOpenAd. No network and no ad screen:
// loadAd reports onAdLoaded on the main looper and the ad turns ready; a show of a ready ad reports
// onAdDisplayed, then, after PLAY_MILLIS of main-looper time, onUserRewarded (rewarded ads) and
// onAdHidden. AppLovinSdk.failLoads / failShows turn loads / shows into failures.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

public abstract class StandInMaxAd {
    /** How long a shown ad "plays" before it is hidden. */
    public static final long PLAY_MILLIS = 3000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final MaxAd ad;
    MaxAdListener listener;
    private boolean ready;

    StandInMaxAd(String adUnitId, MaxAdFormat format) {
        ad = newAd(adUnitId, format);
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        main.post(() -> {
            if (AppLovinSdk.failLoads) {
                if (listener != null) listener.onAdLoadFailed(ad.getAdUnitId(), newError("No fill (stand-in switch)"));
                return;
            }
            ready = true;
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    /** A shown ad is used up, whether the show succeeds or not. */
    void show() {
        boolean shown = ready && !AppLovinSdk.failShows;
        String failure = ready ? "Display failed (stand-in switch)" : "Ad not ready";
        ready = false;
        main.post(() -> {
            if (!shown) {
                if (listener != null) listener.onAdDisplayFailed(ad, newError(failure));
                return;
            }
            if (listener != null) listener.onAdDisplayed(ad);
            // These full-screen ads have no revenue listener, so, unlike a real shown ad, no
            // revenue is ever paid for them here.
            main.postDelayed(() -> {
                if (listener instanceof MaxRewardedAdListener) {
                    ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward() {
                        @Override
                        public String toString() {
                            return "MaxReward{stand-in}";
                        }
                    });
                }
                if (listener != null) listener.onAdHidden(ad);
            }, PLAY_MILLIS);
        });
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
        listener = null;
        ready = false;
    }

    static MaxAd newAd(String adUnitId, MaxAdFormat format) {
        return new MaxAd() {
            @Override
            public double getRevenue() {
                // Read at each call from the shared AppLovinSdk.revenue, so a test changing it
                // alters ads already loaded, whereas a real ad keeps its own revenue.
                return AppLovinSdk.revenue;
            }

            @Override
            public String getAdUnitId() {
                return adUnitId;
            }

            @Override
            public MaxAdFormat getFormat() {
                return format;
            }

            @Override
            public String getNetworkName() {
                // Always this one name, where a real ad reports the network that filled it.
                return "AppLovin";
            }

            @Override
            public String toString() {
                return "MaxAd{" + format.getLabel() + " " + adUnitId + "}";
            }
        };
    }

    static MaxError newError(String message) {
        return new MaxError() {
            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public String toString() {
                return "MaxError{" + message + "}";
            }
        };
    }
}
