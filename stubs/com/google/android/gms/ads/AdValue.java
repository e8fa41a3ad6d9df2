/*
 * Stand-in for Google Mobile Ads' AdValue: the revenue of one paid event, its currency code and
 * its value in micros.
 */
package com.google.android.gms.ads;

public class AdValue {
    private final String mCurrencyCode;
    private final long mValueMicros;

    public AdValue(String currencyCode, long valueMicros) {
        mCurrencyCode = currencyCode;
        mValueMicros = valueMicros;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public long getValueMicros() {
        return mValueMicros;
    }
}
