/*
 * Stand-in for Google Play services' GoogleApiClient (obfuscated name l1.f_2), built by its
 * Builder a_2 with connection callbacks (b_2), a failure listener (c_2), an Api and a Scope.
 * d() (connect) posts to the main looper: with a signed-in account it becomes connected and
 * calls r0(null); otherwise it calls R0 with SIGN_IN_REQUIRED and a sign-in resolution Intent.
 * e() disconnects, n() is connected, o() is connecting (between d() and the posted result).
 */
package l1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public class f_2 {
    private static final String TAG = "PlayGames";
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Context mContext;
    private final b_2 mCallbacks;
    private final c_2 mFailListener;
    private final Api mApi;
    private final Scope mScope;
    private boolean mConnected = false;
    private boolean mConnecting = false;

    private f_2(a_2 builder) {
        mContext = builder.mContext;
        mCallbacks = builder.mCallbacks;
        mFailListener = builder.mFailListener;
        mApi = builder.mApi;
        mScope = builder.mScope;
    }

    public void d() {
        Log.d(TAG, "GoogleApiClient.connect api=" + mApi + " scope=" + mScope);
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mConnecting = false;
                if (GoogleSignIn.getLastSignedInAccount(mContext) != null) {
                    mConnected = true;
                    Log.d(TAG, "GoogleApiClient connected");
                    if (mCallbacks != null) {
                        mCallbacks.r0(null);
                    }
                } else {
                    ConnectionResult result = new ConnectionResult(
                            ConnectionResult.SIGN_IN_REQUIRED, new Intent(ACTION_SIGN_IN));
                    Log.d(TAG, "GoogleApiClient connection failed: " + result);
                    if (mFailListener != null) {
                        mFailListener.R0(result);
                    }
                }
            }
        });
    }

    public void e() {
        Log.d(TAG, "GoogleApiClient.disconnect");
        mConnected = false;
    }

    public boolean n() {
        return mConnected;
    }

    public boolean o() {
        return mConnecting;
    }

    /** Connection callbacks: r0 connected, x0 suspended. */
    public interface b_2 {
        void r0(Bundle bundle);

        void x0(int cause);
    }

    /** Connection failure listener. */
    public interface c_2 {
        void R0(ConnectionResult result);
    }

    /** Builder. */
    public static final class a_2 {
        private final Context mContext;
        private b_2 mCallbacks;
        private c_2 mFailListener;
        private Api mApi;
        private Scope mScope;

        public a_2(Context context) {
            mContext = context;
        }

        public a_2 a(Api api) {
            mApi = api;
            return this;
        }

        public a_2 b(b_2 callbacks) {
            mCallbacks = callbacks;
            return this;
        }

        public a_2 c(c_2 listener) {
            mFailListener = listener;
            return this;
        }

        public a_2 d(Scope scope) {
            mScope = scope;
            return this;
        }

        public f_2 e() {
            Log.d(TAG, "GoogleApiClient.build api=" + mApi + " scope=" + mScope);
            return new f_2(this);
        }
    }
}
