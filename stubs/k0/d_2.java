/*
 * Stand-in for Google Mobile Ads' AdListener as the calrodex SDK's native loader uses it
 * (obfuscated k0.d_2): m(error) is told that the load failed. No-op until overridden.
 */
package k0;

public abstract class d_2 {
    public void m(n_2 loadAdError) {
    }
}
