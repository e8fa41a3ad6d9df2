/*
 * Stand-in for Google Mobile Ads' LoadAdError under its plain name: why a load failed (code 1
 * invalid request, code 3 no fill).
 */
package v;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
