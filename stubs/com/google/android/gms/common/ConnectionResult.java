/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common): the outcome
 * of a connection attempt. hasResolution() is true when it carries an Intent that lets the
 * user fix the problem; startResolutionForResult starts that Intent for the given request code.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int mErrorCode;
    private final Intent mResolution;

    public ConnectionResult(int errorCode, Intent resolution) {
        mErrorCode = errorCode;
        mResolution = resolution;
    }

    public boolean hasResolution() {
        return mResolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        Log.d("PlayGames", "startResolutionForResult " + this + " requestCode=" + requestCode);
        if (mResolution == null) {
            throw new IntentSender.SendIntentException("no resolution for " + this);
        }
        activity.startActivityForResult(mResolution, requestCode);
    }

    @Override
    public String toString() {
        return "ConnectionResult(code=" + mErrorCode + ", resolution=" + mResolution + ")";
    }
}
