/*
 * Stand-in for Google Mobile Ads' NativeAd: the assets of one loaded native ad (plain texts made
 * from its ad unit id), its paid listener, and its impression/destroyed state. The loaders create
 * its obfuscated subclass a_2; binding it to a NativeAdView records the impression.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.android.gms.ads.StandInAds;

import k0.o_2;
import v.AdValue;
import v.OnPaidEventListener;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    protected final String mAdUnitId;
    private final o_2 mMediaContent = new o_2();
    private OnPaidEventListener mPaidListener;
    protected k0.r_2 mObfuscatedPaidListener;
    private int mImpressions = 0;
    private boolean mDestroyed = false;

    protected NativeAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getHeadline() {
        return "Ad " + mAdUnitId;
    }

    public String getBody() {
        return "Body of ad " + mAdUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdvertiser() {
        return "Advertiser of " + mAdUnitId;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public o_2 getMediaContent() {
        return mMediaContent;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mPaidListener = listener;
    }

    public void destroy() {
        Log.i(StandInAds.TAG, "NativeAd destroy adUnitId=" + mAdUnitId);
        mDestroyed = true;
    }

    /**
     * Called by NativeAdView.setNativeAd: counts the impression, then posts the paid event to the
     * paid listeners set on the ad. A destroyed ad records nothing.
     */
    void recordImpression() {
        if (mDestroyed) {
            Log.w(StandInAds.TAG, "NativeAd impression skipped, ad destroyed adUnitId=" + mAdUnitId);
            return;
        }
        mImpressions++;
        Log.i(StandInAds.TAG, "NativeAd impression adUnitId=" + mAdUnitId + " count=" + mImpressions);
        StandInAds.postPaid("NativeAd", mAdUnitId, micros -> {
            if (mPaidListener != null) {
                mPaidListener.onPaidEvent(new AdValue(StandInAds.CURRENCY, micros));
            }
            if (mObfuscatedPaidListener != null) {
                mObfuscatedPaidListener.a(new k0.i(StandInAds.CURRENCY, micros));
            }
        });
    }
}
