/*
 * Stand-in for Firebase Performance's Trace (com.google.firebase.perf.metrics): a named trace
 * with its attributes kept in a map; start and stop are logged with the name and the
 * attributes (sorted by key) under tag "FirebasePerf".
 */
package com.google.firebase.perf.metrics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Trace {
    private static final String TAG = "FirebasePerf";

    private final String mName;
    private final Map<String, String> mAttributes = new TreeMap<>();

    public Trace(String name) {
        mName = name;
    }

    public void putAttribute(String attribute, String value) {
        mAttributes.put(attribute, value);
    }

    public void start() {
        Log.i(TAG, "start " + mName + " " + mAttributes);
    }

    public void stop() {
        Log.i(TAG, "stop " + mName + " " + mAttributes);
    }
}
