/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig):
 * one instance for the default FirebaseApp. Defaults come from an XML resource
 * (<defaultsMap><entry><key>k</key><value>v</value></entry>...) read through the app context's
 * Resources; there is no server, so fetchAndActivate completes with false (nothing new) and the
 * getters read the defaults. Calls are logged under tag "FirebaseRemoteConfig".
 */
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig sInstance = null;

    private final FirebaseApp mApp;
    private Map<String, String> mDefaults = new HashMap<>();

    private FirebaseRemoteConfig(FirebaseApp app) {
        mApp = app;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        // Throws IllegalStateException while FirebaseApp is not initialized.
        FirebaseApp app = FirebaseApp.getInstance();
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig(app);
        }
        return sInstance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        Log.i(TAG, "setConfigSettingsAsync");
        // The settings are ignored here.
        return Task.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> defaults = new HashMap<>();
        XmlResourceParser parser = mApp.getApplicationContext().getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = "";
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = "";
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value);
                    }
                    tag = null;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "setDefaultsAsync failed to parse resource " + resourceId, e);
            return Task.forException(e);
        } finally {
            parser.close();
        }
        // Defaults are applied before the Task is returned, so the getters see them at once,
        // whereas Firebase applies them in the background.
        mDefaults = defaults;
        Log.i(TAG, "setDefaultsAsync " + defaults.size() + " defaults");
        return Task.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        Log.i(TAG, "fetchAndActivate: no server, activated false");
        // Always false with no fetch, while Firebase fetches from its backend and completes with
        // true when new values are activated.
        return Task.forResult(false);
    }

    public String getString(String key) {
        String value = mDefaults.get(key);
        return value != null ? value : "";
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public boolean getBoolean(String key) {
        String value = getString(key);
        // Accepts true, 1, yes and on, ignoring case, whereas Firebase also takes t and y as true.
        return value.equalsIgnoreCase("true") || value.equals("1")
                || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("on");
    }
}
