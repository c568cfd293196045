package com.crashlytics.android;

import android.util.Log;

/**
 * Plain stand-in for the crash-report kit: the keys that the app sets are logged, never sent.
 */
public class Crashlytics {
    public static void setString(String key, String value) {
        Log.i("Crashlytics", key + "=" + value);
    }
}
