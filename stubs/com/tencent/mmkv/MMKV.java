// Stand-in for MMKV (com.tencent.mmkv.MMKV), whose Java part needs its Android-only native library:
// the called members only, one store per id kept in the context's SharedPreferences of that name,
// each write committed at once so values persist.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static volatile Context context;
    private final String id;

    private MMKV(String id) {
        this.id = id;
    }

    /**
     * Returns nothing, where the real initialize returns the storage root directory; only the
     * application context is kept, so later calls do not hold an activity.
     */
    public static void initialize(Context context) {
        MMKV.context = context.getApplicationContext();
    }

    /** Both modes share one store here: SharedPreferences has no cross-process mode worth keeping. */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (context == null) throw new IllegalStateException("MMKV.initialize(context) was not called");
        return new MMKV(mmapID);
    }

    // Read on each call, so a later initialize (a new Application) is followed.
    private SharedPreferences prefs() {
        return context.getSharedPreferences(id, Context.MODE_PRIVATE);
    }

    private Object value(String key) {
        return prefs().getAll().get(key);
    }

    public boolean encode(String key, int value) { return prefs().edit().putInt(key, value).commit(); }
    public boolean encode(String key, String value) { return prefs().edit().putString(key, value).commit(); }
    public boolean encode(String key, long value) { return prefs().edit().putLong(key, value).commit(); }
    public boolean encode(String key, boolean value) { return prefs().edit().putBoolean(key, value).commit(); }
    public boolean encode(String key, float value) { return prefs().edit().putFloat(key, value).commit(); }

    // A value stored under another number type is converted, as MMKV reads raw numbers.
    public int decodeInt(String key, int defaultValue) {
        Object v = value(key);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        Object v = value(key);
        return v instanceof Number ? ((Number) v).longValue() : defaultValue;
    }

    public float decodeFloat(String key, float defaultValue) {
        Object v = value(key);
        return v instanceof Number ? ((Number) v).floatValue() : defaultValue;
    }

    public double decodeDouble(String key, double defaultValue) {
        Object v = value(key);
        return v instanceof Number ? ((Number) v).doubleValue() : defaultValue;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object v = value(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public String decodeString(String key, String defaultValue) {
        Object v = value(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }

    public void remove(String key) {
        prefs().edit().remove(key).commit();
    }

    public void clearAll() {
        prefs().edit().clear().commit();
    }
}
