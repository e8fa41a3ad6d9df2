/*
 * Stand-in for Google Mobile Ads' InterstitialAd as the calrodex SDK sees it (obfuscated t0.a_2):
 * c(context, unitId, request, callback) loads (result on the main looper); a() ad source name,
 * b() response info, d(callback) FullScreenContentCallback, f(listener) paid listener,
 * g(activity) shows: showed, impression, paid event, dismissed.
 */
package t0;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.StandInAds;

import k0.ResponseInfo;
import k0.g_2;
import k0.i;
import k0.m_2;
import k0.n_2;
import k0.r_2;

public class a_2 {
    private final String mAdUnitId;
    private m_2 mContentCallback;
    private r_2 mPaidListener;

    private a_2(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public static void c(Context context, final String adUnitId, g_2 adRequest, final b_2 callback) {
        StandInAds.load("InterstitialAd", adUnitId,
                () -> callback.b(new a_2(adUnitId)),
                (code, message) -> callback.a(new n_2(code, message)));
    }

    public String a() {
        return StandInAds.AD_SOURCE_NAME;
    }

    public ResponseInfo b() {
        return new ResponseInfo(mAdUnitId);
    }

    public void d(m_2 callback) {
        mContentCallback = callback;
    }

    public void f(r_2 listener) {
        mPaidListener = listener;
    }

    public void g(Activity activity) {
        StandInAds.showFullScreen("InterstitialAd", mAdUnitId,
                () -> {
                    if (mContentCallback != null) {
                        mContentCallback.e();
                    }
                },
                () -> {
                    if (mContentCallback != null) {
                        mContentCallback.d();
                    }
                },
                micros -> {
                    if (mPaidListener != null) {
                        mPaidListener.a(new i(StandInAds.CURRENCY, micros));
                    }
                },
                null,
                () -> {
                    if (mContentCallback != null) {
                        mContentCallback.b();
                    }
                });
    }
}
