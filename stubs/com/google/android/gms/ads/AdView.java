/*
 * Stand-in for Google Mobile Ads' AdView (banner): a plain FrameLayout. loadAd(request) loads: on
 * the main looper it reports loaded, impression, then the paid event (or failed to load);
 * destroy() destroys it, after which nothing more is reported.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Imitates a banner: loadAd posts load success or failure on the main looper, then an impression
 * and a paid event follow whether or not the view is shown.
 */
public class AdView extends FrameLayout {
    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;
    private OnPaidEventListener mPaidListener;
    private boolean mDestroyed = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        Log.i(StandInAds.TAG, "AdView setAdSize " + adSize);
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mPaidListener = listener;
    }

    /**
     * Unlike the Mobile Ads SDK, which throws when the ad size or ad unit id is unset, this stub
     * goes on.
     */
    public void loadAd(AdRequest adRequest) {
        final String adUnitId = mAdUnitId;
        StandInAds.load("AdView " + mAdSize, adUnitId, () -> {
            if (mDestroyed) {
                return;
            }
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
            StandInAds.post(() -> {
                if (mDestroyed) {
                    return;
                }
                Log.i(StandInAds.TAG, "AdView impression adUnitId=" + adUnitId);
                if (mAdListener != null) {
                    mAdListener.onAdImpression();
                }
            });
            StandInAds.postPaid("AdView", adUnitId, micros -> {
                if (!mDestroyed && mPaidListener != null) {
                    mPaidListener.onPaidEvent(new AdValue(StandInAds.CURRENCY, micros));
                }
            });
        }, (code, message) -> {
            if (!mDestroyed && mAdListener != null) {
                mAdListener.onAdFailedToLoad(new LoadAdError(code, message));
            }
        });
    }

    public void destroy() {
        Log.i(StandInAds.TAG, "AdView destroy adUnitId=" + mAdUnitId);
        mDestroyed = true;
    }
}
