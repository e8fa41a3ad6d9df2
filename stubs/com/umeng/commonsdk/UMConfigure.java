/*
 * Stand-in for UMeng's UMConfigure (com.umeng.commonsdk): keeps the app key, channel, device
 * type and encryption flag given to preInit/init, and logs each call with its values under
 * tag "UMeng".
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static final String TAG = "UMeng";
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean sEncryptEnabled = false;
    private static String sAppKey = null;
    private static String sChannel = null;
    private static int sDeviceType = 0;
    private static boolean sInitialized = false;

    public static synchronized void setEncryptEnabled(boolean enabled) {
        sEncryptEnabled = enabled;
        Log.i(TAG, "setEncryptEnabled " + enabled);
    }

    public static synchronized void preInit(Context context, String appKey, String channel) {
        sAppKey = appKey;
        sChannel = channel;
        Log.i(TAG, "preInit appKey=" + appKey + " channel=" + channel);
    }

    public static synchronized void init(Context context, String appKey, String channel, int deviceType,
                                         String pushSecret) {
        sAppKey = appKey;
        sChannel = channel;
        sDeviceType = deviceType;
        sInitialized = true;
        Log.i(TAG, "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType
                + " pushSecret=" + pushSecret + " encrypt=" + sEncryptEnabled);
    }
}
