// Stand-in for AppLovin MAX's banner view (com.applovin.mediation.ads.MaxAdView): a plain placeholder
// with the word "Ad"; loadAd pays the revenue listener on the main looper unless
// AppLovinSdk.failLoads is set.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdRevenueListener revenueListener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        setBackgroundColor(Color.rgb(55, 71, 79));
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    /**
     * No network request is made here, and no load or load-failure callback exists; a load under
     * AppLovinSdk.failLoads simply produces nothing.
     */
    public void loadAd() {
        main.post(() -> {
            MaxAd ad = StandInMaxAd.newAd(adUnitId, MaxAdFormat.BANNER);
            if (!AppLovinSdk.failLoads && revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
        revenueListener = null;
    }
}
