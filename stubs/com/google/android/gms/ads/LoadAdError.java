/*
 * Stand-in for Google Mobile Ads' LoadAdError: why a load failed (AdRequest.ERROR_CODE_INVALID_REQUEST
 * for an empty ad unit id, AdRequest.ERROR_CODE_NO_FILL for no fill).
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
