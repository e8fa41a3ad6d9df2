/*
 * Stand-in for Adjust's OnEventTrackingSucceededListener (com.adjust.sdk): callback interface kept
 * on the AdjustConfig; this stand-in has no server, so it is never called.
 */
package com.adjust.sdk;

public interface OnEventTrackingSucceededListener {
    void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData);
}
