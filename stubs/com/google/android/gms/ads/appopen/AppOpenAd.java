/*
 * Stand-in for Google Mobile Ads' AppOpenAd: load(context, unitId, request, orientation, callback)
 * delivers the result on the main looper through AppOpenAdLoadCallback; show(activity) reports
 * showed, impression, paid event, then dismissed to the callbacks set on the ad.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.StandInFullScreenAd;

public class AppOpenAd extends StandInFullScreenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public abstract static class AppOpenAdLoadCallback {
        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }

        public void onAdLoaded(AppOpenAd appOpenAd) {
        }
    }

    private AppOpenAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest, int orientation,
                            final AppOpenAdLoadCallback callback) {
        Log.i(StandInAds.TAG, "AppOpenAd orientation=" + orientation);
        StandInAds.load("AppOpenAd", adUnitId,
                () -> callback.onAdLoaded(new AppOpenAd(adUnitId)),
                (code, message) -> callback.onAdFailedToLoad(new LoadAdError(code, message)));
    }

    public void show(Activity activity) {
        show("AppOpenAd", null);
    }
}
