/*
 * Stand-in for Google Mobile Ads' AdLoader (native ads) as the calrodex SDK sees it (obfuscated
 * k0.f_2): built with f_2.a_2 (Builder: c(listener) for native ads, e(listener) for failures,
 * g(options), a() build); a(request) loads and delivers the native ad (nativead.a_2) or the error
 * on the main looper.
 */
package k0;

import android.content.Context;

import com.google.android.gms.ads.StandInAds;

public class f_2 {
    private final String mAdUnitId;
    private final com.google.android.gms.ads.nativead.a_2.c_2 mNativeAdListener;
    private final d_2 mAdListener;

    private f_2(a_2 builder) {
        mAdUnitId = builder.mAdUnitId;
        mNativeAdListener = builder.mNativeAdListener;
        mAdListener = builder.mAdListener;
    }

    public void a(g_2 adRequest) {
        StandInAds.load("AdLoader native", mAdUnitId, () -> {
            if (mNativeAdListener != null) {
                mNativeAdListener.a(new com.google.android.gms.ads.nativead.a_2(mAdUnitId));
            }
        }, (code, message) -> {
            if (mAdListener != null) {
                mAdListener.m(new n_2(code, message));
            }
        });
    }

    public static class a_2 {
        private final String mAdUnitId;
        private com.google.android.gms.ads.nativead.a_2.c_2 mNativeAdListener;
        private d_2 mAdListener;

        public a_2(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public a_2 c(com.google.android.gms.ads.nativead.a_2.c_2 listener) {
            mNativeAdListener = listener;
            return this;
        }

        public a_2 e(d_2 listener) {
            mAdListener = listener;
            return this;
        }

        public a_2 g(x0.b_2 options) {
            return this;
        }

        public f_2 a() {
            return new f_2(this);
        }
    }
}
