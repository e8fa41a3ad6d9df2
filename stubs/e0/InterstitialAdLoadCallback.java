/*
 * Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (package e0): the outcome of
 * InterstitialAd.load. No-ops until overridden.
 */
package e0;

import v.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
