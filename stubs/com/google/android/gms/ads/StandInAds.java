/*
 * Stand-in helper shared by the Google Mobile Ads stand-ins (not a class of the real SDK): it
 * decides how a load ends (from the ad unit id and the system property "ads.nofill"), gives the
 * paid value (system property "ads.valueMicros") and posts every callback on the main looper.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.LongConsumer;

public final class StandInAds {
    public static final String TAG = "GoogleMobileAds";
    public static final String ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";
    public static final String AD_SOURCE_NAME = "AdMob Network";
    public static final String CURRENCY = "USD";

    public interface LoadFailure {
        void failed(int code, String message);
    }

    private StandInAds() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 0 when a request for this ad unit id fills, 1 for an empty or null id, 3 for an id listed in
     * the system property "ads.nofill".
     */
    public static int errorCodeFor(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return AdRequest.ERROR_CODE_INVALID_REQUEST;
        }
        for (String noFillId : System.getProperty("ads.nofill", "").split(",")) {
            if (noFillId.trim().equals(adUnitId)) {
                return AdRequest.ERROR_CODE_NO_FILL;
            }
        }
        return 0;
    }

    public static String messageFor(int code) {
        if (code == AdRequest.ERROR_CODE_NO_FILL) {
            return "No fill.";
        }
        return "Invalid request: the ad unit id is empty.";
    }

    public static long valueMicros() {
        return Long.parseLong(System.getProperty("ads.valueMicros", "0"));
    }

    /**
     * Decides the outcome now and delivers it later on the main looper.
     */
    public static void load(String format, String adUnitId, Runnable loaded, LoadFailure failed) {
        final int code = errorCodeFor(adUnitId);
        Log.i(TAG, format + " load adUnitId=" + adUnitId);
        post(() -> {
            if (code == 0) {
                Log.i(TAG, format + " loaded adUnitId=" + adUnitId);
                loaded.run();
            } else {
                String message = messageFor(code);
                Log.i(TAG, format + " failed to load adUnitId=" + adUnitId + " code=" + code + " message=" + message);
                failed.failed(code, message);
            }
        });
    }

    /**
     * Posts, in order: showed, impression, paid (with the value in micros), reward (when not
     * null), dismissed.
     */
    public static void showFullScreen(String format, String adUnitId, Runnable showed, Runnable impression,
                                      LongConsumer paid, Runnable reward, Runnable dismissed) {
        Log.i(TAG, format + " show adUnitId=" + adUnitId);
        post(() -> {
            Log.i(TAG, format + " showed adUnitId=" + adUnitId);
            showed.run();
        });
        post(() -> {
            Log.i(TAG, format + " impression adUnitId=" + adUnitId);
            impression.run();
        });
        postPaid(format, adUnitId, paid);
        if (reward != null) {
            post(reward);
        }
        post(() -> {
            Log.i(TAG, format + " dismissed adUnitId=" + adUnitId);
            dismissed.run();
        });
    }

    public static void postPaid(String format, String adUnitId, LongConsumer paid) {
        post(() -> {
            long micros = valueMicros();
            Log.i(TAG, format + " paid event adUnitId=" + adUnitId + " valueMicros=" + micros + " currency=" + CURRENCY);
            paid.accept(micros);
        });
    }
}
