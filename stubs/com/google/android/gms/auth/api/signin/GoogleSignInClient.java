/*
 * Stand-in for Google Sign-In's GoogleSignInClient (com.google.android.gms.auth.api.signin):
 * silentSignIn() returns a pending Task that completes on the main looper with the local player
 * account, which from then on is GoogleSignIn.getLastSignedInAccount.
 */
package com.google.android.gms.auth.api.signin;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(GoogleSignInOptions options) {
        mOptions = options;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        Log.d(GoogleSignIn.TAG, "silentSignIn options=" + mOptions);
        final Task<GoogleSignInAccount> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GoogleSignInAccount account = GoogleSignIn.signIn();
                Log.d(GoogleSignIn.TAG, "silentSignIn complete: " + account);
                task.setResult(account);
            }
        });
        return task;
    }
}
