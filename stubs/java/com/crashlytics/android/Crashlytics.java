package com.crashlytics.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the crash-report kit: the keys that the app sets are kept for a report that
 * is never sent.
 */
public class Crashlytics {
    private static final Map<String, String> keys = new HashMap<>();

    public static void setString(String key, String value) {
        keys.put(key, value);
        Log.i("Crashlytics", key + "=" + value);
    }
}
