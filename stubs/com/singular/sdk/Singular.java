// Stand-in for the Singular SDK (com.singular.sdk.Singular): sends nothing; records (for tests) and
// logs events and ad revenues, never the config's key or secret. Device attribution answers on the
// main looper with no network unless a test sets attributionNetwork.
package com.singular.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Singular {
    private static final String TAG = "Singular";
    /** Test-only: the network that device attribution reports; null (the default) reports none. */
    public static volatile String attributionNetwork;
    /** Events as {name, JSON text or null}, oldest first. */
    public static final List<String[]> events = new CopyOnWriteArrayList<>();
    /** Ad revenues given to adRevenue, oldest first. */
    public static final List<SingularAdData> adRevenues = new CopyOnWriteArrayList<>();

    /**
     * The context is unused and, beyond posting the attribution handler, init starts no session
     * and sends nothing.
     */
    public static void init(Context context, SingularConfig config) {
        Log.i(TAG, "init");
        SingularDeviceAttributionHandler handler = config.deviceAttributionHandler;
        if (handler == null) return;
        Map<String, Object> info = new HashMap<>();
        if (attributionNetwork != null) info.put("network", attributionNetwork);
        new Handler(Looper.getMainLooper()).post(() -> handler.onDeviceAttributionInfoReceived(info));
    }

    public static void event(String name) {
        events.add(new String[]{name, null});
        Log.i(TAG, "event " + name);
    }

    public static void eventJSON(String name, JSONObject args) {
        events.add(new String[]{name, args.toString()});
        Log.i(TAG, "eventJSON " + name + " " + args);
    }

    public static void adRevenue(SingularAdData data) {
        adRevenues.add(data);
        Log.i(TAG, "adRevenue " + data.adPlatform + " " + data.revenue + " " + data.currency);
    }
}
