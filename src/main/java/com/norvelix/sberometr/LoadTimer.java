/*
 * Records startup milestones as static elapsedRealtime timestamps and logs the gaps between them
 * through MyLog, along with heap usage at some stages. The calls are meant to run in order:
 * startApp, then startDataLoad and finishDataLoad, then startMainActivity and finishMainActivity,
 * then fragmentsReady. Each finish or ready call subtracts a start time stored by an earlier call.
 * Network requests are timed separately through a map keyed by request name. All state is static,
 * so one set of timings covers the whole process.
 */
package com.norvelix.sberometr;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class LoadTimer {
    private static final String TAG = "LoadTimer";
    
    // Временные точки
    private static long appStartTime;
    /**
     * A timestamp that was never set stays 0, so a finish call without its start logs a duration
     * equal to the whole time since boot.
     */
    private static long dataLoadStartTime;
    private static long dataLoadEndTime;
    private static long mainActivityStartTime;
    private static long mainActivityReadyTime;
    private static long fragmentsReadyTime;
    
    // Время начала сетевых запросов
    private static final Map<String, Long> networkStartTimes = new HashMap<>();
    
    public static void startApp() {
        // elapsedRealtime counts from boot and keeps running in deep sleep, so the differences are
        // not affected by wall-clock changes.
        appStartTime = SystemClock.elapsedRealtime();
        MyLog.d(TAG, "=== APP LOAD STARTED ===");
        MyLog.d(TAG, "App start time: " + appStartTime);
        logMemoryUsage("App Start");
    }
    
    public static void startDataLoad() {
        dataLoadStartTime = SystemClock.elapsedRealtime();
        MyLog.d(TAG, "Data load start time: " + dataLoadStartTime);
    }
    
    public static void finishDataLoad() {
        dataLoadEndTime = SystemClock.elapsedRealtime();
        long duration = dataLoadEndTime - dataLoadStartTime;
        MyLog.d(TAG, "Data load end time: " + dataLoadEndTime);
        MyLog.d(TAG, "Data load duration: " + formatDuration(duration));
    }
    
    public static void startMainActivity() {
        mainActivityStartTime = SystemClock.elapsedRealtime();
        MyLog.d(TAG, "MainActivity start time: " + mainActivityStartTime);
        logMemoryUsage("MainActivity Start");
    }
    
    public static void finishMainActivity() {
        mainActivityReadyTime = SystemClock.elapsedRealtime();
        long duration = mainActivityReadyTime - mainActivityStartTime;
        MyLog.d(TAG, "MainActivity ready time: " + mainActivityReadyTime);
        MyLog.d(TAG, "MainActivity load time: " + formatDuration(duration));
    }
    
    public static void fragmentsReady() {
        fragmentsReadyTime = SystemClock.elapsedRealtime();
        // Total time is measured from startApp, while fragment time is measured from
        // startMainActivity, so the second leaves out whatever ran before the activity started.
        long totalTime = fragmentsReadyTime - appStartTime;
        long fragmentTime = fragmentsReadyTime - mainActivityStartTime;
        
        MyLog.d(TAG, "=== LOAD COMPLETE ===");
        MyLog.d(TAG, "Fragments ready time: " + fragmentsReadyTime);
        MyLog.d(TAG, "Total app load time: " + formatDuration(totalTime));
        MyLog.d(TAG, "Fragments load time: " + formatDuration(fragmentTime));
        logMemoryUsage("Load Complete");
        MyLog.d(TAG, "=====================");
    }
    
    public static void startNetworkRequest(String requestName, String url) {
        long startTime = SystemClock.elapsedRealtime();
        // The map holds one start time per name, so starting the same name again before it
        // finishes overwrites the earlier start.
        networkStartTimes.put(requestName, startTime);
        MyLog.d(TAG, "Network request started: " + requestName + " -> " + url);
    }
    
    public static void finishNetworkRequest(String requestName, String url, boolean success) {
        // remove both reads and clears the entry, so a finish with no matching start, or a second
        // finish for the same name, logs nothing.
        Long startTime = networkStartTimes.remove(requestName);
        if (startTime != null) {
            long endTime = SystemClock.elapsedRealtime();
            long duration = endTime - startTime;
            String status = success ? "SUCCESS" : "FAILED";
            MyLog.d(TAG, "Network request finished: " + requestName + " -> " + url + " (" + status + ") in " + duration + "ms");
        }
    }
    
    public static void logMemoryUsage(String stage) {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is the allocated heap minus its free part. Integer division by 1024 twice
        // truncates to whole MB, so 52,953,088 bytes gives 50MB.
        long usedMemory = runtime.totalMemory() - runtime.freeMemory();
        long maxMemory = runtime.maxMemory();
        MyLog.d(TAG, stage + " Memory: " + (usedMemory / 1024 / 1024) + "MB used / " + (maxMemory / 1024 / 1024) + "MB max");
    }
    
    private static String formatDuration(long milliseconds) {
        // Splits milliseconds into parts. For example, 125340 gives 2 minutes, 125340 % 60000 =
        // 5340 gives 5 seconds, and 340 is left as ms, printed as "2m 5s 340ms"; 999 prints only
        // "999ms".
        long minutes = milliseconds / 60000;
        long seconds = milliseconds % 60000 / 1000;
        long ms = milliseconds % 1000;
        
        if (minutes > 0) {
            return String.format("%dm %ds %dms", minutes, seconds, ms);
        } else if (seconds > 0) {
            return String.format("%ds %dms", seconds, ms);
        } else {
            return String.format("%dms", ms);
        }
    }
}
