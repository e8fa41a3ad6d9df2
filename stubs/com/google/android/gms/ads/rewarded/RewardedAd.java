/*
 * Stand-in for Google Mobile Ads' RewardedAd: load() delivers an ad for a non-empty unit id on the
 * main looper; show() reports showed, impression, paid event, the reward (to the listener given to
 * show; none while the system property "ads.noreward" is set: the user closed the ad early), then
 * dismissed.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.StandInFullScreenAd;

public class RewardedAd extends StandInFullScreenAd {

    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest,
                            final RewardedAdLoadCallback callback) {
        StandInAds.load("RewardedAd", adUnitId,
                () -> callback.onAdLoaded(new RewardedAd(adUnitId)),
                (code, message) -> callback.onAdFailedToLoad(new LoadAdError(code, message)));
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        show("RewardedAd", System.getProperty("ads.noreward") != null ? null : () -> {
            RewardItem rewardItem = new RewardItem("Reward", 1);
            Log.i(StandInAds.TAG, "RewardedAd reward earned " + rewardItem + " adUnitId=" + mAdUnitId);
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(rewardItem);
            }
        });
    }
}
