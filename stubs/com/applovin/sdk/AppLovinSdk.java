// Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinSdk): no network. Also holds the test-only
// switches and the revenue of the stand-in MAX ads (com.applovin.mediation.ads).
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class AppLovinSdk {
    /** Test-only: every MAX ad load reports onAdLoadFailed. */
    public static volatile boolean failLoads;
    /** Test-only: every MAX ad show reports onAdDisplayFailed. */
    public static volatile boolean failShows;
    /** Revenue (USD) each stand-in MAX ad reports. */
    public static volatile double revenue = 0.01;

    private static AppLovinSdk instance;
    private String mediationProvider;
    private String userIdentifier;

    /**
     * The context is unused; one process-wide instance is made on first call.
     */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
        Log.i("AppLovinSdk", "userIdentifier=" + userIdentifier);
    }

    /** Answers on the main looper. */
    public void initializeSdk(SdkInitializationListener listener) {
        Log.i("AppLovinSdk", "initializeSdk mediationProvider=" + mediationProvider);
        AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration(mediationProvider);
        // No server is contacted; the listener runs on a later main-looper turn with a
        // configuration holding only the mediation provider.
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(configuration));
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
