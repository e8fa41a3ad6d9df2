/*
 * Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib): the game's key-value store,
 * kept in the app's SharedPreferences as the engine keeps it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static Context sContext = null;

    /**
     * This stub's init only keeps the application context for the preference store, unlike the
     * engine's init, which does much more setup around the activity.
     */
    public static void init(final Activity activity) {
        sContext = activity.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolForKey(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void setBoolForKey(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void setIntegerForKey(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static float getFloatForKey(String key, float defaultValue) {
        return prefs().getFloat(key, defaultValue);
    }

    public static void setFloatForKey(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static String getStringForKey(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void setStringForKey(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
