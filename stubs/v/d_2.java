/*
 * Stand-in for Google Mobile Ads' AdListener under its obfuscated name (v.d_2), as banners use it:
 * onAdClicked(), i() closed, j(error) failed to load, k() impression, n() loaded, p() opened.
 * No-ops until overridden.
 */
package v;

public abstract class d_2 {
    public void onAdClicked() {
    }

    public void i() {
    }

    public void j(n_2 loadAdError) {
    }

    public void k() {
    }

    public void n() {
    }

    public void p() {
    }
}
