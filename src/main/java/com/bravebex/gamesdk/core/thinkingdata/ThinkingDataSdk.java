/*
 * Static facade that routes analytics calls to an IThinkingDataManager obtained from
 * ThinkingDataManagerFactory. The manager is cached in a shared static field. init replaces that
 * field and sets the manager up. Each event or property call fetches the manager lazily and does
 * nothing when none is available.
 */
package com.bravebex.gamesdk.core.thinkingdata;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public final class ThinkingDataSdk {
    private static final String TAG = "ThinkingDataSdk";

    public static IThinkingDataManager manager;

    /**
     * Lazily fills the cache from the factory. A null result is not cached, so each later call
     * asks the factory again and logs the warning again.
     */
    public static IThinkingDataManager getManager() {
        if (manager == null) {
            manager = ThinkingDataManagerFactory.getThinkingDataManager();
            if (manager == null) {
                Log.w(TAG, "ThinkingData manager unavailable");
            }
        }
        return manager;
    }

    /**
     * Unlike getManager, this always asks the factory, so a manager cached earlier is replaced. On
     * failure the previously cached value stays and its init is not called.
     */
    public static void init(Activity act, String appId, String serverUrl, boolean isDebug)
    {
        IThinkingDataManager mgr = ThinkingDataManagerFactory.getThinkingDataManager();
        if (mgr == null) {
            Log.e(TAG, "Failed to initialize ThinkingData SDK: Manager not found");
            return;
        }
        manager = mgr;
        manager.init(act, appId, serverUrl, isDebug);
    }

    public static void logEvent(String eventName)
    {
        IThinkingDataManager mgr = getManager();
        if (mgr != null) {
            mgr.logEvent(eventName);
        }
    }

    public static void logEvent(String eventName, Bundle params)
    {
        IThinkingDataManager mgr = getManager();
        if (mgr != null) {
            mgr.logEvent(eventName, params);
        }
    }

    public static void setPublicProperty(String name, String property)
    {
        IThinkingDataManager mgr = getManager();
        if (mgr != null) {
            mgr.setPublicProperty(name, property);
        }
    }

    public static void setUserProperty(String name, String property)
    {
        IThinkingDataManager mgr = getManager();
        if (mgr != null) {
            mgr.setUserProperty(name, property);
        }
    }
}
