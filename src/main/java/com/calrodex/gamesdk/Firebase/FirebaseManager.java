/*
 * Builds the parameter Bundles for the ad SDK's analytics events and hands them to FirebaseSdk,
 * and passes remote config string reads straight through. Each log method makes a fresh Bundle per
 * call, so no parameters carry over from one event to the next. Both ad_impression forms take
 * their seven common keys from revenueParams, and the eight-argument form adds ad_label on top.
 */
package com.calrodex.gamesdk.Firebase;

import android.os.Bundle;

/**
 * The ad SDK's Firebase events, all sent through FirebaseSdk.
 */
public class FirebaseManager {

    public static String getStringRemoteConfig(String key) {
        return FirebaseSdk.getStringRemoteConfig(key);
    }

    /**
     * The event carries only the ad_type key.
     */
    public static void logAdEvent(String eventName, String adType) {
        Bundle params = new Bundle();
        params.putString("ad_type", adType);
        FirebaseSdk.logEvent(eventName, params);
    }

    /**
     * The error code goes in as an int and the message as a string, each under a fixed key next to
     * ad_type.
     */
    public static void logAdFailEvent(String eventName, String adType, int errorCode, String errorMessage) {
        Bundle params = new Bundle();
        params.putString("ad_type", adType);
        params.putInt("error_code", errorCode);
        params.putString("error_message", errorMessage);
        FirebaseSdk.logEvent(eventName, params);
    }

    /**
     * Uses the name-only overload, so the event carries no parameters at all.
     */
    public static void logNullParamEvent(String eventName) {
        FirebaseSdk.logEvent(eventName);
    }

    /**
     * Sends one ad_impression event; value is in currency units.
     */
    public static void logAdRevenue(String adPlatform, String adUnitName, String adFormat, String adSource,
                                    double value, String currency, String adType) {
        FirebaseSdk.logEvent("ad_impression", revenueParams(adPlatform, adUnitName, adFormat, adSource, value, currency, adType));
    }

    /**
     * As the 7-argument form, with the label of what the ad was shown as (e.g. "rewarded").
     */
    public static void logAdRevenue(String adPlatform, String adUnitName, String adFormat, String adLabel,
                                    String adSource, double value, String currency, String adType) {
        Bundle params = revenueParams(adPlatform, adUnitName, adFormat, adSource, value, currency, adType);
        // Added after the shared keys, so it is the only key this form sends beyond the
        // seven-argument one.
        params.putString("ad_label", adLabel);
        FirebaseSdk.logEvent("ad_impression", params);
    }

    private static Bundle revenueParams(String adPlatform, String adUnitName, String adFormat, String adSource,
                                        double value, String currency, String adType) {
        Bundle params = new Bundle();
        params.putString("ad_platform", adPlatform);
        params.putString("ad_unit_name", adUnitName);
        params.putString("ad_format", adFormat);
        params.putString("ad_source", adSource);
        // value is the only numeric key and goes in as a double.
        params.putDouble("value", value);
        params.putString("currency", currency);
        params.putString("ad_type", adType);
        return params;
    }
}
