/*
 * Stand-in for Google Mobile Ads' AdView (banner) under its obfuscated name (v.j_2): a plain
 * FrameLayout. b(request) loads: on the main looper it reports loaded, impression, then the paid
 * event (or failed to load); a() destroys it, after which nothing more is reported.
 */
package v;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.StandInAds;

public class j_2 extends FrameLayout {
    private h_2 mAdSize;
    private String mAdUnitId;
    private d_2 mAdListener;
    private r_2 mPaidListener;
    private boolean mDestroyed = false;

    public j_2(Context context) {
        super(context);
    }

    public void setAdSize(h_2 adSize) {
        Log.i(StandInAds.TAG, "AdView setAdSize " + adSize);
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(d_2 adListener) {
        mAdListener = adListener;
    }

    public void setOnPaidEventListener(r_2 listener) {
        mPaidListener = listener;
    }

    public void b(g adRequest) {
        final String adUnitId = mAdUnitId;
        StandInAds.load("AdView " + mAdSize, adUnitId, () -> {
            if (mDestroyed) {
                return;
            }
            if (mAdListener != null) {
                mAdListener.n();
            }
            StandInAds.post(() -> {
                if (mDestroyed) {
                    return;
                }
                Log.i(StandInAds.TAG, "AdView impression adUnitId=" + adUnitId);
                if (mAdListener != null) {
                    mAdListener.k();
                }
            });
            StandInAds.postPaid("AdView", adUnitId, micros -> {
                if (!mDestroyed && mPaidListener != null) {
                    mPaidListener.a(new i_2(StandInAds.CURRENCY, micros));
                }
            });
        }, (code, message) -> {
            if (!mDestroyed && mAdListener != null) {
                mAdListener.j(new n_2(code, message));
            }
        });
    }

    public void a() {
        Log.i(StandInAds.TAG, "AdView destroy adUnitId=" + mAdUnitId);
        mDestroyed = true;
    }
}
