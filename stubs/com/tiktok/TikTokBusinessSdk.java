// Stand-in for the TikTok Business SDK (com.tiktok.TikTokBusinessSdk): sends nothing; records (for
// tests) and logs what it is given.
package com.tiktok;

import android.content.Context;
import android.util.Log;

public final class TikTokBusinessSdk {
    /** The config given to initializeSdk, null before it. */
    public static volatile TTConfig config;
    /** Whether startTrack was called. */
    public static volatile boolean tracking;

    public static void initializeSdk(TTConfig ttConfig) {
        config = ttConfig;
        Log.i("TikTokBusinessSdk", "initializeSdk appId=" + ttConfig.appId + " ttAppId=" + ttConfig.ttAppId);
    }

    public static void startTrack() {
        tracking = true;
        Log.i("TikTokBusinessSdk", "startTrack");
    }

    public static final class TTConfig {
        public final Context context;
        public String appId;
        public String ttAppId;

        public TTConfig(Context context) {
            this.context = context;
        }

        public TTConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }
    }
}
