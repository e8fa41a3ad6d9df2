/*
 * Stand-in for Google Mobile Ads' NativeAd under its obfuscated name (nativead.a_2): the class the
 * ad loaders create. a() destroys the ad, h() gives its response info, k(...) sets the paid
 * listener; c_2 is the native-ad-loaded listener.
 */
package com.google.android.gms.ads.nativead;

import k0.ResponseInfo;
import k0.r_2;

public class a_2 extends NativeAd {

    public interface c_2 {
        void a(a_2 nativeAd);
    }

    public a_2(String adUnitId) {
        super(adUnitId);
    }

    public void a() {
        destroy();
    }

    public ResponseInfo h() {
        return new ResponseInfo(mAdUnitId);
    }

    public void k(r_2 listener) {
        mObfuscatedPaidListener = listener;
    }
}
