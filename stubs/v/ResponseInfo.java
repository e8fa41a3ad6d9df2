/*
 * Stand-in for Google Mobile Ads' ResponseInfo (this version's plain-named API): which adapter
 * filled the request.
 */
package v;

public class ResponseInfo {
    private final String mAdapterName;

    public ResponseInfo(String adapterName) {
        mAdapterName = adapterName;
    }

    public String getAdapterName() {
        return mAdapterName;
    }
}
