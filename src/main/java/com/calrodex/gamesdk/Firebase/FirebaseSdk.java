/*
 * Each method forwards a single call and returns that call's result unchanged. Events and remote
 * config go to the FirebaseDelegate singleton, and traces go to TraceManager's static methods. The
 * class holds no state of its own, so call order matters only through the delegate, which this
 * class's init sets up.
 */
package com.calrodex.gamesdk.Firebase;

import android.os.Bundle;

import java.util.Map;

import org.cocos2dx.cpp.sdk.FirebaseDelegate;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Static facade over FirebaseDelegate (analytics, remote config) and TraceManager (performance
 * traces). Until init has run, events are dropped and remote values are "", 0 or false.
 */
public class FirebaseSdk {

    public static void init(Cocos2dxActivity activity) {
        FirebaseDelegate.getInstance().init(activity);
    }

    /**
     * A name-only event; the Bundle overload below is used when there are parameters.
     */
    public static void logEvent(String eventName) {
        FirebaseDelegate.getInstance().doEventByName(eventName);
    }

    public static void logEvent(String eventName, Bundle params) {
        FirebaseDelegate.getInstance().doEventByBundle(eventName, params);
    }

    public static String getStringRemoteConfig(String key) {
        return FirebaseDelegate.getInstance().getString(key);
    }

    public static double getDoubleRemoteConfig(String key) {
        return FirebaseDelegate.getInstance().getDouble(key);
    }

    public static int getIntRemoteConfig(String key) {
        return FirebaseDelegate.getInstance().getInt(key);
    }

    public static boolean getBooleanRemoteConfig(String key) {
        return FirebaseDelegate.getInstance().getBoolean(key);
    }

    /**
     * Start and stop take the same trace name, and isTraceRunning asks about that name.
     */
    public static void startTrace(String traceName, Map<String, String> params) {
        TraceManager.startTrace(traceName, params);
    }

    public static void stopTrace(String traceName, Map<String, String> params) {
        TraceManager.stopTrace(traceName, params);
    }

    public static boolean isTraceRunning(String traceName) {
        return TraceManager.isTraceRunning(traceName);
    }
}
