/*
 * Stand-in for Google Sign-In's GoogleSignIn entry point (com.google.android.gms.auth.api.signin):
 * hands out clients and remembers, process-wide, the account of the last sign-in (null before).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleSignIn {
    static final String TAG = "GoogleSignIn";

    private static GoogleSignInAccount sLastAccount = null;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        Log.d(TAG, "getClient " + activity + " " + options);
        return new GoogleSignInClient(options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        Log.d(TAG, "getLastSignedInAccount = " + sLastAccount);
        return sLastAccount;
    }

    static synchronized GoogleSignInAccount signIn() {
        if (sLastAccount == null) {
            sLastAccount = new GoogleSignInAccount("local-player", "Player");
        }
        return sLastAccount;
    }
}
