/*
 * Stand-in for Google Mobile Ads' OnPaidEventListener as the calrodex SDK sees it (obfuscated
 * k0.r_2): a(value) receives the revenue of an impression.
 */
package k0;

public interface r_2 {
    void a(i adValue);
}
