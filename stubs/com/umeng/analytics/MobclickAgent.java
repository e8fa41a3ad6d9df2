/*
 * Stand-in for UMeng's MobclickAgent (com.umeng.analytics): logs each call under tag "UMeng",
 * events with their map sorted by key.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class MobclickAgent {
    private static final String TAG = "UMeng";

    public enum PageMode {
        AUTO, MANUAL
    }

    public static synchronized void setPageCollectionMode(PageMode mode) {
        Log.i(TAG, "setPageCollectionMode " + mode);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Map<String, Object> sorted = map == null ? new TreeMap<>() : new TreeMap<>(map);
        Log.i(TAG, "onEventObject " + eventId + " " + sorted);
    }
}
