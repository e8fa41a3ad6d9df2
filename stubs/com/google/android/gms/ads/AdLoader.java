/*
 * Stand-in for Google Mobile Ads' AdLoader (native ads): loadAd delivers a
 * native ad to the forNativeAd listener, or the error to the AdListener, on the main looper;
 * isLoading() is false by the time either is called.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final String mAdUnitId;
    private final NativeAd.OnNativeAdLoadedListener mNativeAdListener;
    private final AdListener mAdListener;
    private boolean mLoading = false;

    private AdLoader(Builder builder) {
        mAdUnitId = builder.mAdUnitId;
        mNativeAdListener = builder.mNativeAdListener;
        mAdListener = builder.mAdListener;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void loadAd(AdRequest adRequest) {
        mLoading = true;
        StandInAds.load("AdLoader native", mAdUnitId, () -> {
            mLoading = false;
            if (mNativeAdListener != null) {
                mNativeAdListener.onNativeAdLoaded(new NativeAd(mAdUnitId));
            }
        }, (code, message) -> {
            mLoading = false;
            if (mAdListener != null) {
                mAdListener.onAdFailedToLoad(new LoadAdError(code, message));
            }
        });
    }

    public static class Builder {
        private final String mAdUnitId;
        private NativeAd.OnNativeAdLoadedListener mNativeAdListener;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            mNativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        /**
         * The options are dropped here, so every native ad loads the same way; the SDK's builder
         * applies them to the request.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
