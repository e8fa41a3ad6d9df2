/*
 * Stand-in for Google Mobile Ads' AdSize: getCurrentOrientationAnchoredAdaptiveBannerAdSize(context,
 * widthDp) gives the anchored adaptive banner size for that width; its height in dp is
 * max(50, min(90, round(widthDp * 0.15))).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int mWidthDp;
    private final int mHeightDp;

    private AdSize(int widthDp, int heightDp) {
        mWidthDp = widthDp;
        mHeightDp = heightDp;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        int heightDp = Math.max(50, Math.min(90, Math.round(widthDp * 0.15f)));
        return new AdSize(widthDp, heightDp);
    }

    public int getHeight() {
        return mHeightDp;
    }

    @Override
    public String toString() {
        return mWidthDp + "x" + mHeightDp + "_as";
    }
}
