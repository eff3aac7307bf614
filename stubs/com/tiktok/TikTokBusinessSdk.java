// Stand-in for the TikTok Business SDK (com.tiktok.TikTokBusinessSdk): sends nothing; logs what it
// is given.
package com.tiktok;

import android.content.Context;
import android.util.Log;

public final class TikTokBusinessSdk {
    /**
     * Only logs both ids; the real SDK initializes itself from this config.
     */
    public static void initializeSdk(TTConfig ttConfig) {
        Log.i("TikTokBusinessSdk", "initializeSdk appId=" + ttConfig.appId + " ttAppId=" + ttConfig.ttAppId);
    }

    public static void startTrack() {
        Log.i("TikTokBusinessSdk", "startTrack");
    }

    public static final class TTConfig {
        public String appId;
        public String ttAppId;

        public TTConfig(Context context) {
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
