/*
 * Stand-in for Google Mobile Ads' AdListener, as banners and the native AdLoader use it: clicked,
 * closed, failed to load, impression, loaded, opened. No-ops until overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
