/*
 * Stand-in for Google Mobile Ads' InterstitialAd: load() delivers an ad for a non-empty unit id on
 * the main looper; show() reports showed, impression, paid event, then dismissed to the callbacks
 * set on the ad.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.StandInFullScreenAd;

public class InterstitialAd extends StandInFullScreenAd {

    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback callback) {
        StandInAds.load("InterstitialAd", adUnitId,
                () -> callback.onAdLoaded(new InterstitialAd(adUnitId)),
                (code, message) -> callback.onAdFailedToLoad(new LoadAdError(code, message)));
    }

    public void show(Activity activity) {
        show("InterstitialAd", null);
    }
}
