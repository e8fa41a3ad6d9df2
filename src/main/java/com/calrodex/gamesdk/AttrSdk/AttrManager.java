/*
 * Reports attribution data to the Adjust SDK behind the IAttrManager interface. initialize must
 * run first. It stores the in-app purchase token in a static field, sends the Google DMA sharing
 * options chosen from the device locale's country, and starts Adjust with a sandbox or production
 * config. It then registers lifecycle callbacks that forward resume and pause to Adjust. The track
 * methods build Adjust events or ad-revenue records: purchase revenue reuses the stored token as
 * its event token, and ad revenue is sent only for AdMob.
 */
package com.calrodex.gamesdk.AttrSdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.LogLevel;

import java.util.HashMap;
import java.util.HashSet;

public class AttrManager implements IAttrManager {

    private static final String TAG = "AdjustAttrSdk";
    /**
     * Static, so the token from the latest initialize call is shared by every instance; it starts
     * empty, which makes trackPurchaseRevenue return early until initialize supplies a non-empty
     * token.
     */
    private static String mInAppPurchaseToken = "";

    // Country codes for which the Google DMA "eea" flag is reported as set
    public static final HashSet<String> DMACountrySet = new HashSet<String>() {{
        // Lookup is an exact, case-sensitive match against the two-letter country of the device
        // locale, so "DE" is found while "de" or "US" is not.
        add("AT"); add("BE"); add("BG"); add("HR"); add("CY"); add("CZ"); add("DK"); add("EE"); add("FI");
        add("FR"); add("DE"); add("GR"); add("HU"); add("IE"); add("IT"); add("LV"); add("LT"); add("LU");
        add("MT"); add("NL"); add("PL"); add("PT"); add("RO"); add("SK"); add("SI"); add("ES"); add("SE");
        add("GB"); add("CH"); add("NO"); add("IS");
    }};

    /**
     * Only the eea flag depends on the argument ("1" for true, "0" for false); ad_personalization
     * and ad_user_data are sent as "1" in every case.
     */
    private static void trackThirdPartySharing(boolean isGranted) {
        AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
        adjustThirdPartySharing.addGranularOption("google_dma", "eea", isGranted ? "1" : "0");
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", "1");
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", "1");
        Adjust.trackThirdPartySharing(adjustThirdPartySharing);
    }

    @Override
    public void initialize(Application context, String appToken, String inAppPurchaseToken, boolean isDebug) {
        mInAppPurchaseToken = inAppPurchaseToken;
        AdjustConfig config = null;
        // Debug builds go to the sandbox environment with verbose logging; other builds go to
        // production with logging suppressed.
        if (isDebug) {
            config = new AdjustConfig(context, appToken, AdjustConfig.ENVIRONMENT_SANDBOX);
            config.setLogLevel(LogLevel.VERBOSE);
        } else {
            config = new AdjustConfig(context.getApplicationContext(), appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
            config.setLogLevel(LogLevel.SUPRESS);
        }
        // For a locale country of "FR" the set lookup is true and eea is sent as "1"; for "US" it
        // is false and eea is sent as "0".
        String region = context.getResources().getConfiguration().locale.getCountry();
        trackThirdPartySharing(DMACountrySet.contains(region));
        // The sharing options are sent before this call starts the SDK with the config built
        // above.
        Adjust.onCreate(config);
        // Registered after start, so later activity resumes and pauses reach a started SDK; an
        // activity that was already resumed before this line triggers no onResume call.
        context.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    @Override
    public void trackAdRevenue(String countryCode,
                               String mediationPlatform,
                               String adFormat,
                               String adUnitId,
                               double impressionRevenue,
                               String currency) {
        // The match ignores case, so "AdMob" or "ADMOB" is reported under the "admob_sdk" source.
        // countryCode and adFormat are not sent in either branch, and any other platform is only
        // logged.
        if (mediationPlatform.equalsIgnoreCase("admob")) {
            AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
            adjustAdRevenue.setRevenue(impressionRevenue, currency);
            adjustAdRevenue.setAdRevenueUnit(adUnitId);
            Adjust.trackAdRevenue(adjustAdRevenue);
        } else {
            Log.d(TAG, "trackAdRevenue: Max Mediation doesn't need to report Ad revenue by Adjust manually.");
        }
    }

    @Override
    public void trackEvent(String tokenId) {
        Adjust.trackEvent(new AdjustEvent(tokenId));
    }

    @Override
    public void trackPurchaseRevenue(double mRevenue, String currency) {
        // A purchase is sent as an ordinary event carrying revenue, with the token stored by
        // initialize as its event token; when that token is empty, nothing is sent.
        if (mInAppPurchaseToken.isEmpty()) {
            Log.d("AdjustSdk", "trackPurchaseRevenue: Empty InAppPuechaseToken!");
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(mInAppPurchaseToken);
        adjustEvent.setRevenue(mRevenue, currency);
        Adjust.trackEvent(adjustEvent);
    }

    @Override
    public void trackEvent(String tokenId, HashMap<String, Object> eventValues) {
        // Only writes an error log; no Adjust call is made and eventValues is not read.
        Log.e(TAG, "trackEvent with eventValues is not used in AdjustSdk.");
    }

    /**
     * Forwards only resume and pause to Adjust; every other lifecycle callback does nothing.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(final @NonNull Activity activity,
                                      final Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(final @NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(final @NonNull Activity activity) {
            // Fires for every activity that resumes, not just the first, so switching activities
            // yields a pause on the old one followed by a resume on the new one.
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(final @NonNull Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(final @NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(final @NonNull Activity activity,
                                                final @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(final @NonNull Activity activity) {
        }
    }
}
