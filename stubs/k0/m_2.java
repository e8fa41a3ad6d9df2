/*
 * Stand-in for Google Mobile Ads' FullScreenContentCallback as the calrodex SDK sees it
 * (obfuscated k0.m_2): a() clicked, b() dismissed, c(error) failed to show, d() impression,
 * e() showed. No-ops until overridden.
 */
package k0;

public abstract class m_2 {
    public void a() {
    }

    public void b() {
    }

    public void c(a_2 adError) {
    }

    public void d() {
    }

    public void e() {
    }
}
