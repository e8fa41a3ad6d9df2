/*
 * Stand-in for Google Mobile Ads' OnPaidEventListener under its plain name: receives the revenue
 * of an impression.
 */
package v;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
