/*
 * Stand-in helper shared by the full-screen ad stand-ins (InterstitialAd, RewardedAd, AppOpenAd);
 * not a class of the real SDK. It keeps the callbacks set on the ad and reports a show to them:
 * showed, impression, paid event, the reward (when given), dismissed.
 */
package com.google.android.gms.ads;

public abstract class StandInFullScreenAd {
    protected final String mAdUnitId;
    private final ResponseInfo mResponseInfo = new ResponseInfo();
    private FullScreenContentCallback mContentCallback;
    private OnPaidEventListener mPaidListener;

    protected StandInFullScreenAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mPaidListener = listener;
    }

    protected void show(String format, Runnable reward) {
        StandInAds.showFullScreen(format, mAdUnitId,
                () -> {
                    if (mContentCallback != null) {
                        mContentCallback.onAdShowedFullScreenContent();
                    }
                },
                () -> {
                    if (mContentCallback != null) {
                        mContentCallback.onAdImpression();
                    }
                },
                micros -> {
                    if (mPaidListener != null) {
                        mPaidListener.onPaidEvent(new AdValue(StandInAds.CURRENCY, micros));
                    }
                },
                reward,
                () -> {
                    if (mContentCallback != null) {
                        mContentCallback.onAdDismissedFullScreenContent();
                    }
                });
    }
}
