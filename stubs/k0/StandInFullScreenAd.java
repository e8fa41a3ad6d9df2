/*
 * Stand-in helper shared by the calrodex SDK's full-screen ad stand-ins (t0.a_2, a1.c_2); not a
 * class of the real SDK. a() is the ad source name, b() the response info; a show is reported to
 * the content callback and paid listener set on the ad: showed, impression, paid event, the reward
 * (when given), dismissed.
 */
package k0;

import com.google.android.gms.ads.StandInAds;

public abstract class StandInFullScreenAd {
    protected final String mAdUnitId;
    protected m_2 mContentCallback;
    protected r_2 mPaidListener;

    protected StandInFullScreenAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String a() {
        return StandInAds.AD_SOURCE_NAME;
    }

    public ResponseInfo b() {
        return new ResponseInfo(mAdUnitId);
    }

    protected void show(String format, Runnable reward) {
        StandInAds.showFullScreen(format, mAdUnitId,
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
                reward,
                () -> {
                    if (mContentCallback != null) {
                        mContentCallback.b();
                    }
                });
    }
}
