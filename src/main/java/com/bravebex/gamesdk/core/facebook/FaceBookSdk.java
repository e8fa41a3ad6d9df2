/*
 * Static facade: init asks the factory for the manager and keeps it in a shared static field, and
 * both logEvent overloads forward to it. init must run first. Until then, or when no
 * implementation was found, each call only logs an error and the event is dropped.
 */
package com.bravebex.gamesdk.core.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class FaceBookSdk {

    private static final String TAG = "FacebookSdk";

    /**
     * Public and mutable; each init call replaces it, possibly with null.
     */
    public static IFaceBookManager faceBookManager;

    public static void init(Activity activity, boolean debug) {
        faceBookManager = FaceBookManagerFactory.getFBManager();

        if (faceBookManager == null) {
            Log.e(TAG, "init: FaceBookManager not found. Please check your implementations.");
        } else {
            faceBookManager.init(activity, debug);
        }
    }

    public static void logEvent(String eventName) {
        if (faceBookManager == null) {
            Log.e(TAG, "init: FaceBookManager not found. Please check your implementations.");
        } else {
            faceBookManager.logEvent(eventName);
        }
    }

    public static void logEvent(String eventName, Bundle bundle) {
        if (faceBookManager == null) {
            Log.e(TAG, "init: FaceBookManager not found. Please check your implementations.");
        } else {
            faceBookManager.logEvent(eventName, bundle);
        }
    }
}
