/*
 * Bridges the game to Firebase Analytics and Remote Config through static fields shared by every
 * instance. init must run first: it starts Firebase, creates the analytics handle, creates Remote
 * Config only if a Firebase app exists, and then starts a config fetch. The event methods build an
 * optional Bundle and log it. The getters read Remote Config values and fall back to 0, false or
 * an empty string while Remote Config is absent. A state enum keeps fetches from overlapping or
 * repeating after success, and the fetch callback logs a one-time event when the showCMP value is
 * 1.
 */
package org.cocos2dx.cpp.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class FirebaseDelegate {
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static String TAG = "FirebaseDelegate";
    private static Cocos2dxActivity mActivity;
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * RC_UNLOAD holds before any fetch, RC_LOADING while a fetch runs, and RC_SUCCESS or REC_FAIL
     * is set by the fetch callback.
     */
    private enum RemoteConfigState {
        RC_UNLOAD, RC_LOADING, RC_SUCCESS, REC_FAIL;
    }

    private static RemoteConfigState mRemoteConfigState;

    /**
     * Creates the instance on first call; because all state is static, any instance sees the same
     * Firebase handles.
     */
    public static FirebaseDelegate getInstance() {
        if (instance == null) {
            instance = new FirebaseDelegate();
        }
        return instance;
    }

    private static FirebaseDelegate instance = null;

    public void clearFirebaseCache () {
        // Like every analytics method here, this does nothing until init has created the analytics
        // handle.
        if (mFirebaseAnalytics == null) return;
        MyUtils.i(TAG, "clearFirebaseCache");
        mFirebaseAnalytics.resetAnalyticsData();
    }

    public void doEventByBundle(final String name, final Bundle bundle) {
        if (mFirebaseAnalytics == null) return;
        // bundle must be non-null, because toString is called on it for the log line.
        MyUtils.d(TAG, "doEventByBundle name = " + name + ",bundle = " + bundle.toString());

        mFirebaseAnalytics.logEvent(name, bundle);
    }

    public void doEventByName(final String name) {
        if (mFirebaseAnalytics == null) return;
        MyUtils.d(TAG, "doEventByName name = " + name);
        // A null bundle logs the event with no parameters.
        mFirebaseAnalytics.logEvent(name, null);
    }

    public void doEventByParam(final String name, final String keyVec, final String valVec) {
        // Both lists must be non-null, since split is called on each.
        if (mFirebaseAnalytics == null) return;
        // Keys and values are passed as parallel '&'-separated lists
        String[] keys = keyVec.split("&");
        String[] values = valVec.split("&");
        Bundle bundle = new Bundle();
        // Each key takes the value at the same index, and extra entries on the longer side are
        // ignored. For example, "a&b" with "1&2&3" gives {a=1, b=2}, and "a&b" with "1&" gives
        // {a=1}, since split drops trailing empty entries.
        for (int i = 0; i < keys.length && i < values.length; i++) {
            bundle.putString(keys[i], values[i]);
        }
        MyUtils.d(TAG, "doEventByParam name:" + name + ",bundle:" + bundle.toString());
        mFirebaseAnalytics.logEvent(name, bundle);
    }

    public void doEventByValue(final String name, final String paramKey, final String paramValue) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        // Logs an event carrying exactly one string parameter.
        bundle.putString(paramKey, paramValue);
        MyUtils.d(TAG, "doEventByValue name:" + name + ",bundle:" + bundle.toString());
        mFirebaseAnalytics.logEvent(name, bundle);
    }

    public boolean getBoolean(final String paramKey) {
        if (mFirebaseRemoteConfig == null) return false;
        boolean val = mFirebaseRemoteConfig.getBoolean(paramKey);
        MyUtils.d(TAG, "getBoolean key = " + paramKey + "val = " + val);
        return val;
    }

    public Double getDouble(final String paramKey) {
        // The fallback is a boxed zero, so callers never receive null from this method.
        if (mFirebaseRemoteConfig == null) return 0d;
        Double val = mFirebaseRemoteConfig.getDouble(paramKey);
        MyUtils.d(TAG, "getDouble key = " + paramKey + "val = " + val);
        return val;
    }

    public float getFloat(final String paramKey) {
        if (mFirebaseRemoteConfig == null) return 0.f;
        // The value is read as a double and narrowed, so 0.1 comes back as the nearest float.
        float val = (float) mFirebaseRemoteConfig.getDouble(paramKey);
        MyUtils.d(TAG, "getFloat key = " + paramKey + "val = " + val);
        return val;
    }

    public int getInt(final String paramKey) {
        if (mFirebaseRemoteConfig == null) return 0;
        // The long is narrowed to int, so only values within int range come back unchanged.
        int val = (int) mFirebaseRemoteConfig.getLong(paramKey);
        MyUtils.d(TAG, "getInt key = " + paramKey + "val = " + val);
        return val;
    }

    public String getString(final String paramKey) {
        if (mFirebaseRemoteConfig == null) return "";
        String val = mFirebaseRemoteConfig.getString(paramKey);
        MyUtils.d(TAG, "getString key = " + paramKey + "val = " + val);
        return val;
    }

    public void init(Cocos2dxActivity activity) {
        // Firebase is initialized before the analytics and Remote Config lookups below, which
        // depend on it.
        FirebaseApp.initializeApp(activity);
        // Resetting to RC_UNLOAD lets the updateRemoteConfig call at the end of init start a
        // fetch.
        mRemoteConfigState = RemoteConfigState.RC_UNLOAD;
        mActivity = activity;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        mFirebaseAnalytics.setUserProperty("is_firstopen", MyUtils.getUserTypeString());
        // Remote config is only used when a Firebase app is available
        if (!FirebaseApp.getApps(mActivity).isEmpty()) {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        }
        updateRemoteConfig();
    }

    public void updateRemoteConfig() {
        if (mFirebaseRemoteConfig == null) return;
        // A fetch starts only from RC_UNLOAD or REC_FAIL, so a call after a failure retries, while
        // calls during a fetch or after success return at once.
        if (mRemoteConfigState == RemoteConfigState.RC_LOADING ||
                mRemoteConfigState == RemoteConfigState.RC_SUCCESS) {
            return;
        }
        MyUtils.i(TAG, "updateRemoteConfig");
        mRemoteConfigState = RemoteConfigState.RC_LOADING;
        // Defaults are registered before fetching, so keys the server lacks still resolve to the
        // values from MyGameDelegate.
        mFirebaseRemoteConfig.setDefaultsAsync(MyGameDelegate.remote_config_defaults());
        // The listener is tied to the activity, and it updates the shared state when the task
        // finishes.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(mActivity, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    // The result is true when newly fetched values were activated, and false when
                    // the active values were already current.
                    boolean updated = task.getResult();
                    mRemoteConfigState = RemoteConfigState.RC_SUCCESS;
                    MyUtils.i(TAG, "firebase Config params updated: " + updated);
                } else {
                    mRemoteConfigState = RemoteConfigState.REC_FAIL;
                    MyUtils.i(TAG, "firebase Config params updated: is fail");
                }
                // This read runs on both branches; after a failure it returns the already active
                // or default value.
                int showCMP = getInt("showCMP");
                MyUtils.i(TAG,"GdprManager->showCMP : " + showCMP);
                // Report the remote CMP flag only once
                if (showCMP == 1) {
                    // The flag is persisted before the event is logged, so later fetches and app
                    // launches skip reporting it again.
                    if (!Cocos2dxHelper.getBoolForKey("cmp_remote_show_1", false)) {
                        Cocos2dxHelper.setBoolForKey("cmp_remote_show_1", true);
                        FirebaseDelegate.getInstance().doEventByName("cmp_remote_show_1");
                    }
                }
            }
        });
    }
}
