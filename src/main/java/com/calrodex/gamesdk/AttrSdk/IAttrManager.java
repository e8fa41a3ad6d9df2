/*
 * Contract for an attribution backend driven by AttrSdk: initialize receives the app token,
 * purchase token and debug flag, and the other methods report ad revenue, plain events and
 * purchase revenue.
 */
package com.calrodex.gamesdk.AttrSdk;

import android.app.Application;

import java.util.HashMap;

public interface IAttrManager {
    void initialize(Application application, String appToken,
                    String inAppPurchaseToken, boolean isDebug);

    void trackAdRevenue(String countryCode,
                        String mediationPlatform,
                        String adFormat,
                        String adUnitId,
                        double impressionRevenue,
                        String currency);

    void trackEvent(String eventId);
    /**
     * Takes no event token; the implementation supplies its own, as AttrManager does with the
     * purchase token given to initialize.
     */
    void trackPurchaseRevenue(double mRevenue, String currency);
    void trackEvent(String eventId, HashMap<String, Object> eventValues);
}
