/*
 * Stand-in for Google Mobile Ads' MobileAds: initialization completes at once (the listener runs
 * on the main looper); the request settings (test device ids) are logged.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        Log.i(StandInAds.TAG, "MobileAds initialize context=" + context);
        StandInAds.post(() -> {
            Log.i(StandInAds.TAG, "MobileAds initialization complete");
            if (listener != null) {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        Log.i(StandInAds.TAG, "MobileAds setRequestConfiguration testDeviceIds=" + requestConfiguration.getTestDeviceIds());
    }
}
