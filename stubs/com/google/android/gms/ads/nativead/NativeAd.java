/*
 * Stand-in for Google Mobile Ads' NativeAd: the assets of one loaded native ad (plain texts made
 * from its ad unit id), its response info, its paid listener, and its impression/destroyed state.
 * The AdLoader creates it; binding it to a NativeAdView records the impression.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAds;

public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    protected final String mAdUnitId;
    private final MediaContent mMediaContent = new MediaContent();
    private final ResponseInfo mResponseInfo = new ResponseInfo();
    private OnPaidEventListener mPaidListener;
    private int mImpressions = 0;
    private boolean mDestroyed = false;

    public NativeAd(String adUnitId) {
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

    public MediaContent getMediaContent() {
        return mMediaContent;
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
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
     * paid listener set on the ad. A destroyed ad records nothing.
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
        });
    }
}
