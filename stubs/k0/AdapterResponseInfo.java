/*
 * Stand-in for Google Mobile Ads' AdapterResponseInfo as the calrodex SDK reads it (its obfuscated
 * name is not in the code): d() is the ad unit id that was filled, which the waterfall libs report.
 */
package k0;

public class AdapterResponseInfo {
    private final String mAdUnitId;

    public AdapterResponseInfo(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String d() {
        return mAdUnitId;
    }
}
