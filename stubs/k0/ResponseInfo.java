/*
 * Stand-in for Google Mobile Ads' ResponseInfo as the calrodex SDK reads it (its obfuscated name
 * is not in the code): a() gives the response of the adapter that filled the request.
 */
package k0;

public class ResponseInfo {
    private final String mAdUnitId;

    public ResponseInfo(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public AdapterResponseInfo a() {
        return new AdapterResponseInfo(mAdUnitId);
    }
}
