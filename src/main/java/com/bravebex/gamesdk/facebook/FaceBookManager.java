/*
 * Sends app events to the Facebook SDK through one shared instance. init must run first: it stores
 * the activity in a static field and starts the SDK. Both logEvent overloads return without
 * sending anything until that field is set.
 */
package com.bravebex.gamesdk.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.bravebex.gamesdk.core.facebook.IFaceBookManager;

public class FaceBookManager implements IFaceBookManager {

    /**
     * The instance is created when getInstance first touches this holder class, through JVM class
     * initialisation.
     */
    public abstract static class InstanceHolder {
        public static final FaceBookManager instance = new FaceBookManager();
    }

    public static Activity activity;

    public static FaceBookManager getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void init(Activity act, boolean isDebugMode) {
        activity = act;
        // Does nothing once the SDK is up.
        FacebookSdk.sdkInitialize(act.getApplicationContext());

        if (isDebugMode) {
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
    }

    @Override
    public void logEvent(String event) {
        if (activity == null) {
            return;
        }

        // A new logger is built for each event from the stored activity.
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logEvent(event);
    }

    @Override
    public void logEvent(String event, Bundle params) {
        if (activity == null) {
            return;
        }

        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logEvent(event, params);
    }
}
