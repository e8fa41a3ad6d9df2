/*
 * Stand-in for Google Mobile Ads' AppOpenAd under its obfuscated name (x.a_2):
 * b(context, unitId, request, orientation, callback) loads (result on the main looper through
 * a_3: a(error) failed, b(ad) loaded); c(callback) sets the FullScreenContentCallback,
 * d(listener) the paid listener, e(activity) shows: showed, impression, paid event, dismissed.
 */
package x;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.StandInAds;

import v.g;
import v.i_2;
import v.m_2;
import v.n_2;
import v.r_2;

public class a_2 {

    public abstract static class a_3 {
        public void a(n_2 loadAdError) {
        }

        public void b(a_2 appOpenAd) {
        }
    }

    private final String mAdUnitId;
    private m_2 mContentCallback;
    private r_2 mPaidListener;

    private a_2(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public static void b(Context context, final String adUnitId, g adRequest, int orientation, final a_3 callback) {
        Log.i(StandInAds.TAG, "AppOpenAd orientation=" + orientation);
        StandInAds.load("AppOpenAd", adUnitId,
                () -> callback.b(new a_2(adUnitId)),
                (code, message) -> callback.a(new n_2(code, message)));
    }

    public void c(m_2 callback) {
        mContentCallback = callback;
    }

    public void d(r_2 listener) {
        mPaidListener = listener;
    }

    public void e(Activity activity) {
        StandInAds.showFullScreen("AppOpenAd", mAdUnitId,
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
                        mPaidListener.a(new i_2(StandInAds.CURRENCY, micros));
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
