/*
 * Stand-in for Google Mobile Ads' AdListener under its plain name, as the native AdLoader uses
 * it: told when the load fails. No-ops until overridden.
 */
package v;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdClicked() {
    }
}
