package com.bravebex.gamesdk.core.firebase;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TraceManager {
    // 使用線程安全的 Map 來存放 Trace 對象
    public static final ConcurrentHashMap<String, Trace> runningTraces = new ConcurrentHashMap<>();

    /**
     * 檢查指定名稱的追蹤是否正在運行。
     *
     * @param traceName 追蹤的名稱
     * @return 如果追蹤正在運行返回 true，否則返回 false
     */
    public static boolean isTraceRunning(String traceName) {
        return runningTraces.containsKey(traceName);
    }
    /**
     * 開始一個帶有可選屬性的新追蹤。
     *
     * @param traceName 追蹤的名稱
     * @param attributes 與追蹤相關的屬性
     */
    public static void startTrace(String traceName, Map<String, String> attributes) {
        // 空的 Map，移除 null 檢查
        Map<String, String> traceAttributes = attributes == null ? Collections.emptyMap() : attributes;
        // 使用 computeIfAbsent 僅在鍵不存在時進行初始化
        runningTraces.computeIfAbsent(traceName, name -> {
            // This runs only when the name is absent, so starting a running trace changes nothing
            // and ignores the new attributes. A null name throws NullPointerException.
            Trace trace = FirebasePerformance.getInstance().newTrace(name);
            for (Map.Entry<String, String> entry : traceAttributes.entrySet()) {
                String value = entry.getValue();
                // A null attribute value is stored as an empty string.
                trace.putAttribute(entry.getKey(), value != null ? value : "");
            }
            trace.start();
            return trace;
        });
    }

    /**
     * 停止所有現有的追蹤並清空運行中的追蹤 Map。
     */
    public static void stopAllTraces() {
        // A trace is stopped only by the call that removes it, so one started meanwhile stays in
        // the map and can still be stopped.
        runningTraces.forEach((name, trace) -> {
            if (runningTraces.remove(name, trace)) {
                trace.stop();
            }
        });
    }

    /**
     * 停止一個特定的追蹤並可以選擇性地添加屬性。
     *
     * @param traceName 要停止的追蹤名稱
     * @param attributes 可選的屬性，在追蹤停止前添加
     */
    public static void stopTrace(String traceName, Map<String, String> attributes) {
        // Only one caller gets the removed trace, so a trace is stopped at most once.
        Trace trace = runningTraces.remove(traceName); // 快速移除並返回值
        if (trace != null) {
            if (attributes == null) {
                attributes = Collections.emptyMap(); // 空的 Map，移除 null 檢查
            }
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                String value = entry.getValue();
                trace.putAttribute(entry.getKey(), value != null ? value : "");
            }
            trace.stop();
        } else {
            // An unknown or already stopped name only prints a message.
            System.out.println("Trace " + traceName + " not found.");
        }
    }
}
