/*
 * Stand-in for Google Mobile Ads' AdValue as the calrodex SDK sees it (obfuscated k0.i): a() is
 * the currency code, b() the value in micros.
 */
package k0;

public class i {
    private final String mCurrencyCode;
    private final long mValueMicros;

    public i(String currencyCode, long valueMicros) {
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
