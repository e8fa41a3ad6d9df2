/*
 * Static entry point for attribution calls. initialize builds an IAttrManager through
 * AttrManagerFactory and initializes it. Each tracking method then passes its arguments unchanged
 * to that manager.
 */
package com.calrodex.gamesdk.AttrSdk;

import android.app.Application;

import java.util.HashMap;

public class AttrSdk {

    /**
     * Null until initialize runs, so every tracking call made before then is silently dropped;
     * calling initialize again replaces the manager with a newly created one.
     */
    private static IAttrManager mAttrManager;

    public static void initialize(Application application,
                                  String appToken, String inAppPurchaseToken, boolean isDebug) {
        mAttrManager = new AttrManagerFactory().createAttrSdk();
        mAttrManager.initialize(application, appToken, inAppPurchaseToken, isDebug);
    }

    public static void trackAdRevenue(String countryCode,
                                      String mediationPlatform,
                                      String adFormat,
                                      String adUnitId,
                                      double impressionRevenue,
                                      String currency) {
        if (mAttrManager != null) {
            mAttrManager.trackAdRevenue(countryCode, mediationPlatform, adFormat, adUnitId, impressionRevenue, currency);
        }
    }

    public static void trackEvent(String eventId){
        if (mAttrManager != null) {
            mAttrManager.trackEvent(eventId);
        }
    }
    public static void trackPurchaseRevenue(double mRevenue, String currency){
        if (mAttrManager != null) {
            mAttrManager.trackPurchaseRevenue(mRevenue, currency);
        }
    }

    public static void trackEvent(String eventId, HashMap<String, Object> eventValues){
        if (mAttrManager != null) {
            mAttrManager.trackEvent(eventId, eventValues);
        }
    }
}
