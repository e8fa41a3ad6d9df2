/*
 * Stand-in for Google Mobile Ads' NativeAdOptions (package i0): default options, built with
 * NativeAdOptions.Builder; the stand-in loader ignores them.
 */
package i0;

public class NativeAdOptions {
    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
