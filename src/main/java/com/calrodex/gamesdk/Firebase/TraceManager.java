/*
 * Keeps named Firebase Performance traces running across calls in a static map keyed by trace
 * name. startTrace creates, tags and starts a trace only when the name is not already in the map.
 * stopTrace tags, stops and removes it, and stopAllTraces stops every trace still in the map and
 * then empties it. A name can be started again only after it has been stopped.
 */
package com.calrodex.gamesdk.Firebase;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.HashMap;
import java.util.Map;

public class TraceManager {
    private static Map<String, Trace> traceMap = new HashMap<>();

    public static boolean isTraceRunning(String traceName) {
        return traceMap.containsKey(traceName);
    }

    public static void startTrace(String traceName, Map<String, String> params) {
        if (!traceMap.containsKey(traceName)) {
            Trace trace = FirebasePerformance.getInstance().newTrace(traceName);
            // Null attribute values become empty strings, so a params entry "level" mapped to null
            // is stored as level = "".
            for (String str : params.keySet()) {
                String key = params.get(str);
                if (key == null) {
                    key = "";
                }
                trace.putAttribute(str, key);
            }
            trace.start();
            traceMap.put(traceName, trace);
            return;
        }
        System.out.println("Trace " + traceName + " is already running.");
    }

    public static void stopAllTraces() {
        for (Map.Entry<String, Trace> entry : traceMap.entrySet()) {
            entry.getValue().stop();
        }
        traceMap.clear();
    }

    /**
     * Attributes passed here are added just before stopping, so a trace can be tagged with results
     * known only at its end; an unknown name only prints a message.
     */
    public static void stopTrace(String traceName, Map<String, String> params) {
        Trace trace = traceMap.get(traceName);
        if (trace != null) {
            for (String str : params.keySet()) {
                String key = params.get(str);
                if (key == null) {
                    key = "";
                }
                trace.putAttribute(str, key);
            }
            trace.stop();
            traceMap.remove(traceName);
            return;
        }
        System.out.println("Trace " + traceName + " not found.");
    }
}
