/*
 * Loads and shows a Google Mobile Ads interstitial for the AdsHelper base, supplying its createAd
 * and showAd steps. createAd starts a load unless an ad is already held. The load callback stores
 * the ad in mInterstitialAd and reports success or failure to the base class, switching the ad id
 * on failure. showAd attaches the content callback and shows the held ad. A failed show, a missing
 * ad or a dismissal each tells the game on the GL thread through glFullAdsClosed and calls reload.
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.cocos2dx.cpp.ads.AdsJniHelper;
import org.cocos2dx.cpp.ads.TaichiEvent;

public class InterstitialHelper extends AdsHelper {
    /**
     * The loaded ad waiting to be shown. Null means none is held: createAd takes that as the cue
     * to load, and showAd as nothing to show.
     */
    private InterstitialAd mInterstitialAd = null;

    /**
     * Both callbacks are built once, on first need, and reused for every later load and show; they
     * keep no per-ad state besides reading mInterstitialAd.
     */
    private InterstitialAdLoadCallback _adLoadCallback = null;
    private FullScreenContentCallback _contentCallback = null;

    private void initContentCallback() {
        if (_contentCallback != null)
            return;

        _contentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                Log.d("AdmobAdsDelegate", "FullAd onAdFailedToShowFullScreenContent");
                // The adapter name is read before mInterstitialAd is cleared below; swapping these
                // lines would dereference null.
                TaichiEvent.send_fullShowFailed(mInterstitialAd.getResponseInfo().getMediationAdapterClassName());
                _bIsLoad = false;
                mInterstitialAd = null;
                // As with nothing to show: the game hears the close and a new load is queued.
                glFullAdsClosed();
                reload();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d("AdmobAdsDelegate", "FullAd onAdShowedFullScreenContent");
                // An interstitial is dropped as soon as it shows; the close report and the reload
                // wait for dismissal.
                TaichiEvent.send_fullShowed(mInterstitialAd.getResponseInfo().getMediationAdapterClassName());
                _bIsLoad = false;
                mInterstitialAd = null;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d("AdmobAdsDelegate", "FullAd onAdDismissedFullScreenContent");
                glFullAdsClosed();
                reload();
            }

            @Override
            public void onAdImpression() {
                Log.d("AdmobAdsDelegate", "FullAd onAdImpression");
            }
        };
    }

    private void initLoadCallback() {
        if (_adLoadCallback != null)
            return;

        _adLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                Log.i("AdmobAdsDelegate", "Interstitial onAdLoaded adaptername:" + interstitialAd.getResponseInfo().getMediationAdapterClassName());
                // doLoadSucceeded runs before mInterstitialAd is set, so anything it calls at once
                // still sees the field as null.
                doLoadSucceeded();

                mInterstitialAd = interstitialAd;
                // Each paid event on this ad is forwarded with AD_Full, so its revenue is tagged
                // as a full-screen ad.
                mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue value) {
                        TaichiEvent.do_send_ad_paid(value, AdmobType.AD_Full);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("AdmobAdsDelegate", "Interstitial onAdFailedToLoad -> " + loadAdError.getMessage());
                mInterstitialAd = null;
                // switchAdId runs before doLoadFailed, so a retry started from doLoadFailed
                // already sees the switched _curAdId.
                switchAdId();
                doLoadFailed();
            }
        };
    }

    private void glFullAdsClosed() {
        // AdsJniHelper is called on the engine's GL thread rather than on the thread that
        // delivered the ad callback.
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdsJniHelper.onInterstitialClosed();
            }
        });
    }

    @Override
    protected void createAd() {
        Log.i("AdmobAdsDelegate", "FullAd createAd");
        if (mInterstitialAd != null) {
            // Not loading any more, or every later load would wait on this one.
            _bIsLoading = false;
            return;
        }

        initLoadCallback();

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(_activity, _curAdId, adRequest, _adLoadCallback);
    }

    @Override
    protected void showAd() {
        // With no ad loaded, the call still ends as a close, so the game is never left waiting,
        // and a fresh load begins.
        if (mInterstitialAd == null) {
            TaichiEvent.send_fullShowFailed(null);
            glFullAdsClosed();
            reload();
            return;
        }

        initContentCallback();
        // The callback is attached on every show because each load yields a new ad object.
        mInterstitialAd.setFullScreenContentCallback(_contentCallback);
        mInterstitialAd.show(_activity);
    }

    @Override
    public void remove() {
        // After the base clean-up, the held ad reference is dropped, so the next createAd requests
        // a new one.
        super.remove();

        if (mInterstitialAd == null)
            return;
        mInterstitialAd = null;
    }
}
