/*
 * Stand-in for the trace factory the game reaches through tracing.TraceProvider: one shared
 * provider that creates Firebase Performance traces by name.
 */
package tracing;

import com.google.firebase.perf.metrics.Trace;

public class TraceProvider {
    private static TraceProvider sInstance = null;

    public static synchronized TraceProvider getInstance() {
        if (sInstance == null) {
            sInstance = new TraceProvider();
        }
        return sInstance;
    }

    public Trace newTrace(String name) {
        return new Trace(name);
    }
}
