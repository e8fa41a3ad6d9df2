/*
 * Stand-in for Google Mobile Ads' FullScreenContentCallback under its obfuscated name (v.m_2):
 * b() dismissed, c(error) failed to show, d() impression, e() showed. No-ops until overridden.
 */
package v;

public abstract class m_2 {
    public void b() {
    }

    public void c(a_2 adError) {
    }

    public void d() {
    }

    public void e() {
    }
}
