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

import k0.StandInFullScreenAd;
import k0.g_2;
import k0.m_2;
import k0.n_2;
import k0.r_2;

public class a_2 extends StandInFullScreenAd {

    private a_2(String adUnitId) {
        super(adUnitId);
    }

    public static void c(Context context, final String adUnitId, g_2 adRequest, final b_2 callback) {
        StandInAds.load("InterstitialAd", adUnitId,
                () -> callback.b(new a_2(adUnitId)),
                (code, message) -> callback.a(new n_2(code, message)));
    }

    public void d(m_2 callback) {
        mContentCallback = callback;
    }

    public void f(r_2 listener) {
        mPaidListener = listener;
    }

    public void g(Activity activity) {
        show("InterstitialAd", null);
    }
}
