/*
 * Stand-in for Play Games' EventsClient (obfuscated name b2.d_2): k(id, count) adds to an
 * in-memory total per event id, kept for the process, and logs it.
 */
package b2;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class d_2 {
    private static final Map<String, Integer> sTotals = new HashMap<>();

    d_2() {
    }

    public void k(String id, int count) {
        int total;
        synchronized (d_2.class) {
            Integer old = sTotals.get(id);
            total = (old == null ? 0 : old) + count;
            sTotals.put(id, total);
        }
        Log.d("PlayGames", "increment event " + id + " by " + count + ", total " + total);
    }
}
