/*
 * Stand-in for Google Mobile Ads' InterstitialAdLoadCallback as the calrodex SDK sees it
 * (obfuscated t0.b_2): a(error) load failed, b(ad) loaded. No-ops until overridden.
 */
package t0;

import k0.n_2;

public abstract class b_2 {
    public void a(n_2 loadAdError) {
    }

    public void b(a_2 interstitialAd) {
    }
}
