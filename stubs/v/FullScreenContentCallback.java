/*
 * Stand-in for Google Mobile Ads' FullScreenContentCallback under its plain name: show events of
 * a full-screen ad. No-ops until overridden.
 */
package v;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdImpression() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
