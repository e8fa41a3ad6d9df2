/*
 * Stand-in for Google Mobile Ads' AdError: why a load or a show failed, its code and message;
 * toString() describes it as text.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int mCode;
    private final String mMessage;

    public AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "{ code: " + mCode + ", message: " + mMessage + ", domain: com.google.android.gms.ads }";
    }
}
