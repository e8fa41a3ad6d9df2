/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): one shared
 * instance that logs every event with its parameters (sorted by key) under tag
 * "FirebaseAnalytics", and keeps the user properties in memory until resetAnalyticsData.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance = null;

    private final Map<String, String> mUserProperties = new TreeMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        // Only logs, unlike Firebase, which validates the event and queues it for upload.
        Log.i(TAG, "logEvent " + name + " " + format(params));
    }

    public void setUserProperty(String name, String value) {
        if (value == null) {
            mUserProperties.remove(name);
        } else {
            mUserProperties.put(name, value);
        }
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }

    public void resetAnalyticsData() {
        mUserProperties.clear();
        Log.i(TAG, "resetAnalyticsData");
    }

    private static String format(Bundle params) {
        Map<String, String> sorted = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                sorted.put(key, String.valueOf(params.get(key)));
            }
        }
        return sorted.toString();
    }
}
