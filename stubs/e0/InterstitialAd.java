/*
 * Stand-in for Google Mobile Ads' InterstitialAd (this version's plain-named API, package e0):
 * load() delivers an ad for a non-empty unit id on the main looper; show() reports showed,
 * impression, paid event, then dismissed to the callbacks set on the ad.
 */
package e0;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.StandInAds;

import v.AdRequest;
import v.AdValue;
import v.FullScreenContentCallback;
import v.LoadAdError;
import v.OnPaidEventListener;
import v.ResponseInfo;

public class InterstitialAd {
    private final String mAdUnitId;
    private final ResponseInfo mResponseInfo = new ResponseInfo(StandInAds.ADAPTER_NAME);
    private FullScreenContentCallback mContentCallback;
    private OnPaidEventListener mPaidListener;

    private InterstitialAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback callback) {
        StandInAds.load("InterstitialAd", adUnitId,
                () -> callback.onAdLoaded(new InterstitialAd(adUnitId)),
                (code, message) -> callback.onAdFailedToLoad(new LoadAdError(code, message)));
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

    public void show(Activity activity) {
        StandInAds.showFullScreen("InterstitialAd", mAdUnitId,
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
                null,
                () -> {
                    if (mContentCallback != null) {
                        mContentCallback.onAdDismissedFullScreenContent();
                    }
                });
    }
}
