// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): sends nothing;
// records (for tests) and logs each event and the user id.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {
    /** Logged events as (name, copy of the params or null), oldest first. */
    public static final List<Pair<String, Bundle>> events = new CopyOnWriteArrayList<>();
    /** The id of the last setUserId, null before it. */
    public static volatile String userId;

    /**
     * A new object on each call, unlike the real shared instance; all recorded state lives in the
     * static fields, so every instance sees it.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        Bundle copy = params == null ? null : new Bundle(params);
        events.add(Pair.create(name, copy));
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + (copy == null ? "" : copy.toString()));
    }

    public void setUserId(String id) {
        userId = id;
        Log.i("FirebaseAnalytics", "setUserId " + id);
    }
}
