/*
 * Stand-in for Google Mobile Ads' OnPaidEventListener under its obfuscated name (v.r_2): a(value)
 * receives the revenue of an impression.
 */
package v;

public interface r_2 {
    void a(i_2 adValue);
}
