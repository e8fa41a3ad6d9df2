/*
 * Stand-in for Google Mobile Ads' RewardedAd (this version's plain-named API, package l0):
 * load() delivers an ad for a non-empty unit id on the main looper; show() reports showed,
 * impression, paid event, the reward (to the listener given to show; none while the system
 * property "ads.noreward" is set: the user closed the ad early), then dismissed.
 */
package l0;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.StandInAds;

import v.AdRequest;
import v.AdValue;
import v.FullScreenContentCallback;
import v.LoadAdError;
import v.OnPaidEventListener;
import v.OnUserEarnedRewardListener;
import v.ResponseInfo;

public class RewardedAd {
    private final String mAdUnitId;
    private final ResponseInfo mResponseInfo = new ResponseInfo(StandInAds.ADAPTER_NAME);
    private FullScreenContentCallback mContentCallback;
    private OnPaidEventListener mPaidListener;

    private RewardedAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest,
                            final RewardedAdLoadCallback callback) {
        StandInAds.load("RewardedAd", adUnitId,
                () -> callback.onAdLoaded(new RewardedAd(adUnitId)),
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

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        StandInAds.showFullScreen("RewardedAd", mAdUnitId,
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
                System.getProperty("ads.noreward") != null ? null : () -> {
                    RewardItem rewardItem = new RewardItem("Reward", 1);
                    Log.i(StandInAds.TAG, "RewardedAd reward earned " + rewardItem + " adUnitId=" + mAdUnitId);
                    if (rewardListener != null) {
                        rewardListener.onUserEarnedReward(rewardItem);
                    }
                },
                () -> {
                    if (mContentCallback != null) {
                        mContentCallback.onAdDismissedFullScreenContent();
                    }
                });
    }
}
