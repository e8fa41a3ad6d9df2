/*
 * Stand-in for Adjust's OnSessionTrackingSucceededListener (com.adjust.sdk): callback interface
 * kept on the AdjustConfig; this stand-in has no server, so it is never called.
 */
package com.adjust.sdk;

public interface OnSessionTrackingSucceededListener {
    void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData);
}
