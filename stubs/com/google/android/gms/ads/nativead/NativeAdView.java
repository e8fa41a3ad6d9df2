/*
 * Stand-in for Google Mobile Ads' NativeAdView: a FrameLayout holding the asset views. Nothing
 * here draws or tracks clicks, so the asset views registered on it are not kept; binding an ad
 * (setNativeAd) records its impression.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.StandInAds;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setAdvertiserView(View view) {
    }

    public void setStoreView(View view) {
    }

    public void setStarRatingView(View view) {
    }

    public void setMediaView(MediaView view) {
    }

    public void setNativeAd(NativeAd nativeAd) {
        Log.i(StandInAds.TAG, "NativeAdView setNativeAd adUnitId=" + nativeAd.mAdUnitId);
        nativeAd.recordImpression();
    }
}
