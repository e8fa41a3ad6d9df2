/*
 * Stand-in for Google Play services' GoogleApiAvailability (com.google.android.gms.common):
 * the services are always reported present (ConnectionResult.SUCCESS).
 */
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return sInstance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        Log.d("GoogleSignIn", "isGooglePlayServicesAvailable = " + ConnectionResult.SUCCESS);
        return ConnectionResult.SUCCESS;
    }
}
