// Stand-in for Bugly's crash reporting (com.tencent.bugly.crashreport.CrashReport): sends nothing;
// records (for tests) and logs what it is given.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public final class CrashReport {
    /** The app id and debug flag of the last initCrashReport, null before it. */
    public static volatile String appId;
    public static volatile boolean debug;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
        debug = isDebug;
        Log.i("CrashReport", "initCrashReport appId=" + appId + " debug=" + isDebug);
    }
}
