/*
 * Stand-in for UMeng's MobclickAgent (com.umeng.analytics): keeps the page collection mode and
 * logs each call under tag "UMeng", events with their map sorted by key.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class MobclickAgent {
    private static final String TAG = "UMeng";
    private static PageMode sPageMode = PageMode.AUTO;

    public enum PageMode {
        AUTO, MANUAL
    }

    public static synchronized void setPageCollectionMode(PageMode mode) {
        sPageMode = mode;
        Log.i(TAG, "setPageCollectionMode " + mode);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Map<String, Object> sorted = map == null ? new TreeMap<>() : new TreeMap<>(map);
        Log.i(TAG, "onEventObject " + eventId + " " + sorted);
    }
}
