/*
 * Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api), built by
 * its Builder with ConnectionCallbacks, an OnConnectionFailedListener, an Api and a Scope.
 * connect() posts to the main looper: with a signed-in account it becomes connected and calls
 * onConnected(null); otherwise it calls onConnectionFailed with SIGN_IN_REQUIRED and a sign-in
 * resolution Intent. disconnect() disconnects; isConnected() tells whether it is connected,
 * isConnecting() whether it is connecting (between connect() and the posted result).
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    private static final String TAG = "PlayGames";
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Context mContext;
    private final ConnectionCallbacks mCallbacks;
    private final OnConnectionFailedListener mFailListener;
    private final Api mApi;
    private final Scope mScope;
    private boolean mConnected = false;
    private boolean mConnecting = false;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mCallbacks = builder.mCallbacks;
        mFailListener = builder.mFailListener;
        mApi = builder.mApi;
        mScope = builder.mScope;
    }

    public void connect() {
        Log.d(TAG, "GoogleApiClient.connect api=" + mApi + " scope=" + mScope);
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mConnecting = false;
                // Unlike the real client, which connects to Google Play services, this stub
                // decides only on whether GoogleSignIn has a last signed-in account; the Api and
                // Scope are only logged.
                if (GoogleSignIn.getLastSignedInAccount(mContext) != null) {
                    mConnected = true;
                    Log.d(TAG, "GoogleApiClient connected");
                    if (mCallbacks != null) {
                        mCallbacks.onConnected(null);
                    }
                } else {
                    ConnectionResult result = new ConnectionResult(
                            ConnectionResult.SIGN_IN_REQUIRED, new Intent(ACTION_SIGN_IN));
                    Log.d(TAG, "GoogleApiClient connection failed: " + result);
                    if (mFailListener != null) {
                        mFailListener.onConnectionFailed(result);
                    }
                }
            }
        });
    }

    public void disconnect() {
        Log.d(TAG, "GoogleApiClient.disconnect");
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    /** Connection callbacks: onConnected, onConnectionSuspended. */
    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    /** Connection failure listener. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Builder. */
    public static final class Builder {
        private final Context mContext;
        private ConnectionCallbacks mCallbacks;
        private OnConnectionFailedListener mFailListener;
        private Api mApi;
        private Scope mScope;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addApi(Api api) {
            // Each call replaces the previous Api, unlike the real Builder, which collects every
            // API it is given; addScope likewise keeps only the last Scope.
            mApi = api;
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailListener = listener;
            return this;
        }

        public Builder addScope(Scope scope) {
            mScope = scope;
            return this;
        }

        public GoogleApiClient build() {
            Log.d(TAG, "GoogleApiClient.build api=" + mApi + " scope=" + mScope);
            return new GoogleApiClient(this);
        }
    }
}
