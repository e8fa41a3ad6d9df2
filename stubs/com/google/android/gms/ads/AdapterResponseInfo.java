/*
 * Stand-in for Google Mobile Ads' AdapterResponseInfo: the ad source that filled a request, which
 * the waterfall reports with its revenue.
 */
package com.google.android.gms.ads;

public class AdapterResponseInfo {
    private final String mAdSourceName;

    public AdapterResponseInfo(String adSourceName) {
        mAdSourceName = adSourceName;
    }

    public String getAdSourceName() {
        return mAdSourceName;
    }
}
