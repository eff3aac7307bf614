// Stand-in for Bugly's crash reporting (com.tencent.bugly.crashreport.CrashReport): sends nothing;
// logs what it is given.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public final class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        // Installs no crash handler; the arguments are only logged.
        Log.i("CrashReport", "initCrashReport appId=" + appId + " debug=" + isDebug);
    }
}
