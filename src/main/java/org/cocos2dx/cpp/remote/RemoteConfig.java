/*
 * Wraps Firebase Remote Config for one activity. initWithActivity sets up the Firebase instance on
 * the UI thread with default settings and XML defaults, then calls updateRemoteConfig, which waits
 * 500 ms and runs fetchRemoteConfig back on the UI thread. The fetch handler logs the outcome and,
 * whether the fetch succeeded or not, reads showCMP; when it equals 1, it fires a game event once,
 * guarded by a flag stored through Cocos2dxHelper. Until the Firebase instance exists, fetches do
 * nothing and getters return 0, false or an empty string.
 */
package org.cocos2dx.cpp.remote;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.blockpuzzle.jewel.diamond.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.cpp.sdk.MyGameDelegate;
import org.cocos2dx.lib.Cocos2dxHelper;

public class RemoteConfig {
    private final String TAG = "RemoteConfig";
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private Activity mActivity;

    /**
     * Returns early until the UI-thread task in initWithActivity has assigned the Firebase
     * instance. The listener is bound to mActivity, so it is dropped if that activity stops before
     * the fetch completes.
     */
    public void fetchRemoteConfig() {
        if (mFirebaseRemoteConfig == null) {
            return;
        }
        Log.d(TAG, "Config params fetch start");
        mFirebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener(mActivity, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        boolean updated = task.getResult();
                        Log.d(TAG, "Config params fetch success:" + updated);
                    } else {
                        Log.d(TAG, "Config params fetch fail");
                    }
                    // Runs after both success and failure, so values come from the last activated
                    // config or from the XML defaults.
                    Log.i(TAG,"ActivityOnline : " + getString("event_online"));
                    final int showCMP = getInt("showCMP");
                    Log.i(TAG,"showCMP : " + showCMP);
                    if (showCMP == 1) {
                        // The flag is saved before the event fires, so the event fires at most
                        // once even across many fetches and app launches.
                        if (!Cocos2dxHelper.getBoolForKey("cmp_remote_show_1", false)) {
                            Cocos2dxHelper.setBoolForKey("cmp_remote_show_1", true);
                            MyGameDelegate.doEventByName("cmp_remote_show_1");
                        }
                    }
                }
            });
    }

    public boolean getBoolean(final String key) {
        if (mFirebaseRemoteConfig != null) {
            return mFirebaseRemoteConfig.getBoolean(key);
        }
        return false;
    }

    public Double getDouble(final String key) {
        if (mFirebaseRemoteConfig != null) {
            return mFirebaseRemoteConfig.getDouble(key);
        }
        return 0.0;
    }

    public float getFloat(final String key) {
        if (mFirebaseRemoteConfig != null) {
            // Narrows the double to float, losing precision beyond about seven significant digits.
            return (float)mFirebaseRemoteConfig.getDouble(key);
        }
        return 0.0f;
    }

    public int getInt(final String key) {
        if (mFirebaseRemoteConfig != null) {
            // The long is cast to int, so values outside int range wrap; for example, 4294967297
            // becomes 1.
            return (int)mFirebaseRemoteConfig.getLong(key);
        }
        return 0;
    }

    public String getString(final String key) {
        if (mFirebaseRemoteConfig != null) {
            return mFirebaseRemoteConfig.getString(key);
        }
        return "";
    }

    /**
     * mActivity is set at once, but the Firebase instance is assigned only when the posted
     * runnable runs, so getters called in between return their fallback values.
     */
    public void initWithActivity(Activity activity) {
        mActivity = activity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .build();
                mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

                // These defaults supply values for every key before any fetch has activated remote
                // ones.
                mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

                updateRemoteConfig();
            }
        });
    }

    /**
     * The fetch waits 500 ms, then runs on the UI thread. Timer tasks run on the Timer's own
     * thread, and the fetch listener is bound to the activity. Each call creates a new Timer,
     * whose thread ends after its one run.
     */
    public void updateRemoteConfig() {
        Log.d(TAG, "updateRemoteConfig");
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fetchRemoteConfig();
                    }
                });
            }
        };
        timer.schedule(task,500);
    }
}
