/*
 * Stand-in for Google Mobile Ads' NativeAdView: a FrameLayout holding the asset views; it keeps
 * the views registered for each asset, and binding an ad (setNativeAd) records its impression.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.StandInAds;

public class NativeAdView extends FrameLayout {
    private NativeAd mNativeAd;
    private View mHeadlineView;
    private View mBodyView;
    private View mCallToActionView;
    private View mAdvertiserView;
    private View mStoreView;
    private View mStarRatingView;
    private MediaView mMediaView;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public void setAdvertiserView(View view) {
        mAdvertiserView = view;
    }

    public void setStoreView(View view) {
        mStoreView = view;
    }

    public void setStarRatingView(View view) {
        mStarRatingView = view;
    }

    public void setMediaView(MediaView view) {
        mMediaView = view;
    }

    public void setNativeAd(NativeAd nativeAd) {
        Log.i(StandInAds.TAG, "NativeAdView setNativeAd adUnitId=" + nativeAd.mAdUnitId);
        mNativeAd = nativeAd;
        nativeAd.recordImpression();
    }
}
