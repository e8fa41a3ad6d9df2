/*
 * Stand-in for Google Mobile Ads' RewardedAdLoadCallback as the calrodex SDK sees it (obfuscated
 * a1.d_2): a(error) load failed, b(ad) loaded. No-ops until overridden.
 */
package a1;

import k0.n_2;

public abstract class d_2 {
    public void a(n_2 loadAdError) {
    }

    public void b(c_2 rewardedAd) {
    }
}
