/*
 * Stand-in for Firebase Performance's FirebasePerformance (com.google.firebase.perf): one shared
 * instance that creates Firebase Performance traces by name.
 */
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    private static FirebasePerformance sInstance = null;

    public static synchronized FirebasePerformance getInstance() {
        if (sInstance == null) {
            sInstance = new FirebasePerformance();
        }
        return sInstance;
    }

    public Trace newTrace(String name) {
        return new Trace(name);
    }
}
