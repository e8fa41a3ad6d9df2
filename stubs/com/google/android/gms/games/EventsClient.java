/*
 * Stand-in for Play Games' EventsClient (com.google.android.gms.games): increment(id, count) adds
 * to an in-memory total per event id, kept for the process, and logs it.
 */
package com.google.android.gms.games;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class EventsClient {
    private static final Map<String, Integer> sTotals = new HashMap<>();

    EventsClient() {
    }

    public void increment(String id, int count) {
        int total;
        synchronized (EventsClient.class) {
            Integer old = sTotals.get(id);
            total = (old == null ? 0 : old) + count;
            sTotals.put(id, total);
        }
        Log.d("PlayGames", "increment event " + id + " by " + count + ", total " + total);
    }
}
