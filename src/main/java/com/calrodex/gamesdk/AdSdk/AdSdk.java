package com.calrodex.gamesdk.AdSdk;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;

/**
 * Entry point of the waterfall ads. The game shows ads through WaterfallHelper.getInstance() and
 * hears the results through the natives below.
 */
public class AdSdk {

    /**
     * Keeps the six fallback ad units, applies the test devices in a debug build, starts Mobile
     * Ads and the waterfalls, and once Mobile Ads is up, their first load rounds. The banner and the
     * two other ids are not used by the waterfalls.
     */
    public static void init(final Activity activity,
                            String rewardedAdHighId, String rewardedAdLowId,
                            String fullAdHighIdA, String fullAdLowIdA,
                            String fullAdHighIdB, String fullAdLowIdB,
                            String bannerAdId, String appOpenAdId, String nativeAdId,
                            boolean isDebug, String[] testDeviceIds) {
        AdManager.getInstance().setFallbackAdIds(rewardedAdHighId, rewardedAdLowId,
                fullAdHighIdA, fullAdLowIdA, fullAdHighIdB, fullAdLowIdB);
        if (isDebug) {
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                    .setTestDeviceIds(Arrays.asList(testDeviceIds)).build());
        }
        MobileAds.initialize(activity, initializationStatus ->
                WaterfallHelper.getInstance().checkWhetherNeedtoLoadNextRound());
        WaterfallHelper.getInstance().init(activity);
    }

    //================================================================ Static call c c++ layor
    /**
     * These natives are bound by JNI name, so package, class and method names must match the C++
     * side. code is 0 when the ad was shown and closed, -1 when none could be shown.
     */
    public static native void onFullAdClosed(int code);

    public static native void onFullAdLoaded();

    public static native void onFullAdLoadFailed();

    public static native void onFullAdClicked(String adUnitId);

    public static native void onFullAdImpression(String adUnitId);

    public static native void onRewardAdViewed();

    public static native void onRewardAdCanceled();

    public static native void onRewardAdClicked(String adUnitId);

    public static native void onRewardAdImpression(String adUnitId);

    public static native void onPaidEvent(double value, String currency, String adFormat, String adUnitId);
}
