/*
 * Wraps a GoogleApiClient built for the Games API and games scope, and turns its connection
 * callbacks into a single true or false report to the listener set through
 * setOnGameServiceConnectedListener. The host activity drives it: onStart connects, onStop
 * disconnects a connected client, and onActivityResult must receive the result of request 1000.
 * connectForcely sets a flag before connecting, so that a failure that has a resolution opens the
 * resolution screen under request 1000. A RESULT_OK there reconnects; a cancel clears the flag and
 * reports false. The network and Play services checks are separate queries that do not touch the
 * client.
 */
package org.cocos2dx.cpp.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.cocos2dx.cpp.sdk.MyUtils;

/**
 * Wraps the GoogleApiClient and reports each connection outcome, true or false, to the single
 * registered listener.
 */
public class GameAPIConnect {
    private static final String TAG = "GameService-Connect";

    private Activity mActivity;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Set by connectForcely and cleared by a cancelled resolution or by any activity result other
     * than 1000. While it is true, onConnectionFailed tries a resolution instead of reporting
     * false.
     */
    private boolean mIsGameResolutionApplyed = false;

    /**
     * Only one listener is held. Setting another replaces it, and while it is null, connection
     * outcomes are dropped.
     */
    private OnGameAPIConnectedListener mGameAPIConnectListener = null;

    // インターフェイス
    public interface OnGameAPIConnectedListener {
        public void onConnected(boolean connected);
    }

    public GameAPIConnect(Activity activity) {
        //Init
        mActivity = activity;

        // mCallbacks and mFailListener are field initializers, which run before this constructor
        // body, so both are already set when they are passed to the builder.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity);
        mGoogleApiClient =
                builder.addConnectionCallbacks(mCallbacks)
                       .addOnConnectionFailedListener(mFailListener)
                       .addApi(Games.API)
                       .addScope(Games.SCOPE_GAMES)
                       .build();
    }

    public boolean isNetworkConnected() {
        if(mActivity != null) {
            try {
                // The result is false when there is no activity, no active network, or any
                // exception during the query. Otherwise it is the active network's isAvailable().
                ConnectivityManager mManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = mManager.getActiveNetworkInfo();
                if (info != null) {
                    return info.isAvailable();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * The flag is set before onStart so that a failure during this attempt can start a resolution.
     * Nothing happens while isConnecting() holds.
     */
    public void connectForcely() {
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting()) {
            mIsGameResolutionApplyed = true;
            onStart();
        }
    }

    public boolean isConnected() {
        if (mGoogleApiClient != null) {
            return mGoogleApiClient.isConnected();
        }
        return false;
    }

    public boolean getIsConnectForcely() {
        return mIsGameResolutionApplyed;
    }

    public boolean isGooglePlayServicesAvailable() {
        if (null == mActivity) return false;
        // Only ConnectionResult.SUCCESS counts as available. Any other status code, including ones
        // the user could resolve, gives false.
        return (GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(mActivity) == ConnectionResult.SUCCESS);
    }

    public void onStart() {
        if (mGoogleApiClient != null) {
            // connect() reports through mCallbacks on success or through mFailListener on failure.
            mGoogleApiClient.connect();
        }
    }

    public void onStop() {
        // disconnect() is only called when the client's isConnected() holds, the same check this
        // class's isConnected uses.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    public void onActivityResult(int request, int response, Intent intent) {
        try {
            // 1000 is the request code that mFailListener passes to startResolutionForResult.
            if (request == 1000) {
                if (response == Activity.RESULT_OK) {
                    // 自動接続する再度接続
                    if(!mGoogleApiClient.isConnecting()) {
                        // After a successful resolution, the flag stays set, so a failure on this
                        // reconnect can start another resolution.
                        mGoogleApiClient.connect();
                    }
                }
                else if (response == Activity.RESULT_CANCELED) {
                    // ログイン失敗
                    mIsGameResolutionApplyed = false;
                    // 接続失敗のイベント
                    if(mGameAPIConnectListener != null) {
                        mGameAPIConnectListener.onConnected(false);
                    }
                }
            }
            else {
                // Clearing the flag here means the next connection failure reports false instead
                // of opening a resolution.
                mIsGameResolutionApplyed = false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private GoogleApiClient.ConnectionCallbacks mCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            MyUtils.d(TAG, "GameAPIConnect.onConnected");
            if(mGameAPIConnectListener != null) {
                // A true report arrives from this path only. Every false report comes from the
                // cancel branch or the failure listener.
                mGameAPIConnectListener.onConnected(true);
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            MyUtils.d(TAG, "GameAPIConnect.onConnectionSuspended");
            // On suspension the client calls connect() again, the same call onStart makes.
            mGoogleApiClient.connect();
        }
    };

    private GoogleApiClient.OnConnectionFailedListener mFailListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            MyUtils.d(TAG, "GameAPIConnect.onConnectionFailed");
            // A resolution only starts after connectForcely has set the flag and hasResolution()
            // holds. Every other failure, and a failed intent send, reports false.
            if (mIsGameResolutionApplyed && connectionResult.hasResolution()) {
                try {
                    connectionResult.startResolutionForResult(mActivity, 1000);
                }
                catch(IntentSender.SendIntentException e) {
                    if(mGameAPIConnectListener != null) {
                        mGameAPIConnectListener.onConnected(false);
                    }
                }
            }
            else {
                if(mGameAPIConnectListener != null) {
                    mGameAPIConnectListener.onConnected(false);
                }
            }
        }
    };

    /**
     * Registering a listener after a connection has completed does not replay the earlier outcome.
     * Only later outcomes reach it.
     */
    public void setOnGameServiceConnectedListener(OnGameAPIConnectedListener listener) {
        mGameAPIConnectListener = listener;
    }
}
