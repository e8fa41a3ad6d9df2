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
import k0.StandInFullScreenAd;
import k0.g_2;
import k0.m_2;
import k0.n_2;
import k0.r_2;

import l0.RewardItem;

public class c_2 extends StandInFullScreenAd {

    private c_2(String adUnitId) {
        super(adUnitId);
    }

    public static void c(Context context, final String adUnitId, g_2 adRequest, final d_2 callback) {
        StandInAds.load("RewardedAd", adUnitId,
                () -> callback.b(new c_2(adUnitId)),
                (code, message) -> callback.a(new n_2(code, message)));
    }

    public void d(m_2 callback) {
        mContentCallback = callback;
    }

    public void e(r_2 listener) {
        mPaidListener = listener;
    }

    public void f(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        show("RewardedAd", () -> {
            RewardItem rewardItem = new RewardItem("Reward", 1);
            Log.i(StandInAds.TAG, "RewardedAd reward earned " + rewardItem + " adUnitId=" + mAdUnitId);
            if (rewardListener != null) {
                rewardListener.a(rewardItem);
            }
        });
    }
}
