/*
 * Stand-in for Google Mobile Ads' NativeAdOptions: default options, built with
 * NativeAdOptions.Builder; the stand-in loader ignores them.
 */
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
