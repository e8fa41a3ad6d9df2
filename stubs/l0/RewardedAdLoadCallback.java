/*
 * Stand-in for Google Mobile Ads' RewardedAdLoadCallback (package l0): the outcome of
 * RewardedAd.load. No-ops until overridden.
 */
package l0;

import v.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
