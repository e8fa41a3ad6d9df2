/*
 * Stand-in for Google Sign-In's GoogleSignInAccount (com.google.android.gms.auth.api.signin):
 * the signed-in player. Here there is a single local player, made by GoogleSignInClient.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String mId;
    private final String mDisplayName;

    GoogleSignInAccount(String id, String displayName) {
        mId = id;
        mDisplayName = displayName;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount(id=" + mId + ", name=" + mDisplayName + ")";
    }
}
