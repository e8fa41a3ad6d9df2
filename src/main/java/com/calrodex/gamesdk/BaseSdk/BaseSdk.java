package com.calrodex.gamesdk.BaseSdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

/**
 * The SDK's own storage and log switch. init must run before the other SDK parts are used.
 */
public class BaseSdk {
    private static final String PREFS_NAME = "calrodex_gamesdk";
    private static Context mContext = null;

    public static void init(Activity activity) {
        mContext = activity.getApplicationContext();
    }

    /**
     * Debug logs are shown only in a debuggable build; false before init.
     */
    public static boolean isNeedShowLog() {
        return mContext != null && (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public static void setIntegerForKey(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }
}
