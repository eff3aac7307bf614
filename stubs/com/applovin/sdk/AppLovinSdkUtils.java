// Stand-in for the AppLovin SDK's utilities (com.applovin.sdk.AppLovinSdkUtils): dp to px.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdkUtils {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
