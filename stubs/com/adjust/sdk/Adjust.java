/*
 * Stand-in for the Adjust SDK entry point (com.adjust.sdk.Adjust): logs every call with its
 * values under tag "Adjust". There is no server, so the config's listeners are never called.
 */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    private static final String TAG = "Adjust";

    public static synchronized void onCreate(AdjustConfig config) {
        Log.i(TAG, "onCreate " + config);
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event);
    }

    public static synchronized void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i(TAG, "trackAdRevenue " + adRevenue);
    }

    public static synchronized void trackThirdPartySharing(AdjustThirdPartySharing thirdPartySharing) {
        Log.i(TAG, "trackThirdPartySharing " + thirdPartySharing);
    }

    public static synchronized void onResume() {
        Log.i(TAG, "onResume");
    }

    public static synchronized void onPause() {
        Log.i(TAG, "onPause");
    }
}
