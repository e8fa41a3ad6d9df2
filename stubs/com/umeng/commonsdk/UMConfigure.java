/*
 * Stand-in for UMeng's UMConfigure (com.umeng.commonsdk): logs each call with its values under
 * tag "UMeng"; init also shows the encryption flag set before it.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static final String TAG = "UMeng";
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean sEncryptEnabled = false;

    public static synchronized void setEncryptEnabled(boolean enabled) {
        sEncryptEnabled = enabled;
        Log.i(TAG, "setEncryptEnabled " + enabled);
    }

    public static synchronized void preInit(Context context, String appKey, String channel) {
        Log.i(TAG, "preInit appKey=" + appKey + " channel=" + channel);
    }

    public static synchronized void init(Context context, String appKey, String channel, int deviceType,
                                         String pushSecret) {
        Log.i(TAG, "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType
                + " pushSecret=" + pushSecret + " encrypt=" + sEncryptEnabled);
    }
}
