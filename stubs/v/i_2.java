/*
 * Stand-in for Google Mobile Ads' AdValue under its obfuscated name (v.i_2): the revenue of one
 * paid event. a() is the currency code, b() the value in micros.
 */
package v;

public class i_2 {
    private final String mCurrencyCode;
    private final long mValueMicros;

    public i_2(String currencyCode, long valueMicros) {
        mCurrencyCode = currencyCode;
        mValueMicros = valueMicros;
    }

    public String a() {
        return mCurrencyCode;
    }

    public long b() {
        return mValueMicros;
    }
}
