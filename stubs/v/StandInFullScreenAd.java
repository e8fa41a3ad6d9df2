/*
 * Stand-in helper shared by this version's plain-named full-screen ad stand-ins (e0.InterstitialAd,
 * l0.RewardedAd); not a class of the real SDK. It keeps the callbacks set on the ad and reports a
 * show to them: showed, impression, paid event, the reward (when given), dismissed.
 */
package v;

import com.google.android.gms.ads.StandInAds;

public abstract class StandInFullScreenAd {
    protected final String mAdUnitId;
    private final ResponseInfo mResponseInfo = new ResponseInfo(StandInAds.ADAPTER_NAME);
    private FullScreenContentCallback mContentCallback;
    private OnPaidEventListener mPaidListener;

    protected StandInFullScreenAd(String adUnitId) {
        mAdUnitId = adUnitId;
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
