/*
 * Stand-in for Google Mobile Ads' AdValue under its plain name: the same value as v.i_2 (a
 * subclass, since the game passes an AdValue where an i_2 is expected).
 */
package v;

public class AdValue extends i_2 {
    public AdValue(String currencyCode, long valueMicros) {
        super(currencyCode, valueMicros);
    }
}
