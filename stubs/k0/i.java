/*
 * Stand-in for Google Mobile Ads' AdValue as the calrodex SDK sees it (obfuscated k0.i): the same
 * value as v.i_2; a() is the currency code, b() the value in micros.
 */
package k0;

public class i extends v.i_2 {
    public i(String currencyCode, long valueMicros) {
        super(currencyCode, valueMicros);
    }
}
