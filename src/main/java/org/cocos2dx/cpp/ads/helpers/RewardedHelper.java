/*
 * Loads and shows a Google Mobile Ads rewarded ad for the AdsHelper base. createAd switches the ad
 * id and requests a load unless an ad is held. On success, the ad is stored, its paid events are
 * forwarded and the game is told on the GL thread that a rewarded ad is ready; a failure records
 * an error code that getErrorCode exposes. showAd shows the held ad with a listener that marks the
 * reward as earned, and when the show ends glOnDismissed reports completion or cancellation from
 * that flag and then resets it.
 */
package org.cocos2dx.cpp.ads.helpers;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.cocos2dx.cpp.ads.AdsJniHelper;
import org.cocos2dx.cpp.ads.TaichiEvent;

public class RewardedHelper extends AdsHelper {
    private RewardedAd mRewardedAd = null;
    /**
     * Last load error code. Because 0 is mapped to 2, a value of 0 means no error. It is reset to
     * 0 when a show ends.
     */
    private int _iErrorCode = 0;

    /**
     * Set when the user earns the reward during a show; read and then cleared on the GL thread
     * when the show ends.
     */
    private boolean _bRewardGetState = false;

    private RewardedAdLoadCallback _loadCallBack = null;
    private FullScreenContentCallback _contentCallback = null;
    private OnUserEarnedRewardListener _rewardListener = null;


    private void initContentCallback() {
        if (_contentCallback != null)
            return;

        // The reward listener is created here with the content callback because showAd passes
        // both, so the null check on _contentCallback guards both.
        _rewardListener = new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                _bRewardGetState = true;
            }
        };

        _contentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // The earned flag is cleared before glOnDismissed, so a show that fails is always
                // reported as cancelled.
                TaichiEvent.send_rewardShowFailed(mRewardedAd.getResponseInfo().getMediationAdapterClassName(), adError);
                _iErrorCode = 0;
                _bRewardGetState = false;
                glOnDismissed();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                TaichiEvent.send_rewardShowed(mRewardedAd.getResponseInfo().getMediationAdapterClassName());
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                TaichiEvent.send_rewardDismissed(mRewardedAd.getResponseInfo().getMediationAdapterClassName(), _bRewardGetState);
                // The ad is dropped only after its adapter name was read above, and a new load
                // follows.
                mRewardedAd = null;
                _bIsLoad = false;
                _iErrorCode = 0;

                glOnDismissed();
                reload();
            }
        };
    }


    private void initLoadCallback() {
        if (_loadCallBack != null)
            return;

        _loadCallBack = new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // An error code of 0 is reported as 2
                _iErrorCode = ((loadAdError.getCode() == 0) ? 2 : loadAdError.getCode());
                Log.e("AdmobAdsDelegate", "Rewarded onAdFailedToLoad -> " + loadAdError.getMessage());
                // The failure reaches the base only when no ad is held; with an ad still held,
                // just the error code is recorded.
                if (mRewardedAd == null) {
                    doLoadFailed();
                }
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                // Success is reported even when an ad is already held; in that case the new ad is
                // discarded and the game is not told again.
                doLoadSucceeded();

                if (mRewardedAd == null) {
                    Log.i("AdmobAdsDelegate", "Rewarded onAdLoaded 1");
                    mRewardedAd = rewardedAd;
                    mRewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(@NonNull AdValue value) {
                            TaichiEvent.do_send_ad_paid(value, AdmobType.AD_Reward);
                        }
                    });
                    glRewardAdsLoaded();
                }
            }
        };
    }

    private void glOnDismissed() {
        // The flag is read and reset inside the posted task, so the value used is the one when the
        // GL thread runs it.
        AdsHelper._activity.runOnGLThread(() -> {
            if (_bRewardGetState)
                AdsJniHelper.onRewardedAdCompleteed();
            else
                AdsJniHelper.onRewardedAdCanceled();
            _bRewardGetState = false;
        });
    }


    @Override
    protected void createAd() {
        Log.i("AdmobAdsDelegate", "Rewarded createAd");
        if (mRewardedAd != null) {
            // Not loading any more, or every later load would wait on this one.
            _bIsLoading = false;
            return;
        }

        Log.i("AdmobAdsDelegate", "Rewarded goto request");
        initLoadCallback();

        // Unlike in the other helpers, the ad id is switched before every request rather than
        // after a failure.
        switchAdId();
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(AdsHelper._activity, _curAdId, adRequest, _loadCallBack);
    }

    @Override
    protected void showAd() {
        // With no ad held, nothing is shown and the game gets no callback.
        if (mRewardedAd == null)
            return;

        initContentCallback();
        mRewardedAd.setFullScreenContentCallback(_contentCallback);
        mRewardedAd.show(AdsHelper._activity, _rewardListener);
    }

    /**
     * 0 until a load fails. After that it stays non-zero, even through later successful loads,
     * until a show ends.
     */
    public int getErrorCode() {
        return _iErrorCode;
    }

    protected final void glRewardAdsLoaded() {
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdsJniHelper.onRewardedAdLoaded();
            }
        });
    }

}
