/*
 * Stand-in for Google Mobile Ads' ResponseInfo: which mediation adapter filled the request, and
 * the response of the ad source that filled it.
 */
package com.google.android.gms.ads;

public class ResponseInfo {
    private final AdapterResponseInfo mLoadedAdapterResponseInfo = new AdapterResponseInfo(StandInAds.AD_SOURCE_NAME);

    public String getMediationAdapterClassName() {
        return StandInAds.ADAPTER_NAME;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return mLoadedAdapterResponseInfo;
    }
}
