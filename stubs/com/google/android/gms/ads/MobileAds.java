// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.MobileAds): no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    /** Answers on the main looper. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i("MobileAds", "initialize");
        InitializationStatus status = new InitializationStatus() {
            @Override
            public String toString() {
                return "InitializationStatus{stand-in}";
            }
        };
        // No adapters are started; completion is posted at once with an empty status.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
    }
}
