/*
 * Stand-in for Google Mobile Ads' RewardedAd as the calrodex SDK sees it (obfuscated a1.c_2):
 * c(context, unitId, request, callback) loads (result on the main looper); a() ad source name,
 * b() response info, d(callback) FullScreenContentCallback, e(listener) paid listener,
 * f(activity, rewardListener) shows: showed, impression, paid event, reward, dismissed.
 */
package a1;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.StandInAds;

import k0.OnUserEarnedRewardListener;
import k0.ResponseInfo;
import k0.g_2;
import k0.i;
import k0.m_2;
import k0.n_2;
import k0.r_2;

public class c_2 {
    private final String mAdUnitId;
    private m_2 mContentCallback;
    private r_2 mPaidListener;

    private c_2(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public static void c(Context context, final String adUnitId, g_2 adRequest, final d_2 callback) {
        StandInAds.load("RewardedAd", adUnitId,
                () -> callback.b(new c_2(adUnitId)),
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

    public void e(r_2 listener) {
        mPaidListener = listener;
    }

    public void f(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        StandInAds.showFullScreen("RewardedAd", mAdUnitId,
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
                () -> {
                    RewardItem rewardItem = new RewardItem("Reward", 1);
                    Log.i(StandInAds.TAG, "RewardedAd reward earned " + rewardItem + " adUnitId=" + mAdUnitId);
                    if (rewardListener != null) {
                        rewardListener.a(rewardItem);
                    }
                },
                () -> {
                    if (mContentCallback != null) {
                        mContentCallback.b();
                    }
                });
    }
}
