/*
 * Tracks the Android 12+ exact-alarm permission and decides whether to show a dialog asking the
 * user to grant it. checkAndRequestExactAlarmPermission is the entry point: if the permission is
 * held it clears the stored keys, otherwise it reads a denied count and a requested flag from
 * default SharedPreferences and shows the dialog through showPermissionDialog only while the count
 * is below MAX_PERMISSION_REQUESTS and the flag is clear. Every dialog outcome goes through
 * incrementDeniedCount, which bumps the count and clears the flag, and the positive button first
 * opens settings via openExactAlarmSettings. Below Android 12 no dialog is offered.
 */
package com.norvelix.sberometr;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

public class WidgetPermissionManager {
    private static final String TAG = "WidgetPermissionManager";
    /**
     * Number of times the dialog has been answered or cancelled; once it reaches
     * MAX_PERMISSION_REQUESTS the dialog is no longer offered.
     */
    private static final String PREF_EXACT_ALARM_DENIED_COUNT = "exact_alarm_denied_count";
    /**
     * Keeps a second check from requesting another dialog while an earlier one is still
     * unanswered.
     */
    private static final String PREF_EXACT_ALARM_PERMISSION_REQUESTED = "exact_alarm_permission_requested";
    /**
     * With a limit of 2, counts 0 and 1 pass the check and count 2 stops it, so the user answers
     * the dialog at most twice.
     */
    private static final int MAX_PERMISSION_REQUESTS = 2;

    
    /**
     * Check if exact alarm permission is granted
     */
    public static boolean canScheduleExactAlarms(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true; // Android 11 and below
        }
        
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // A null AlarmManager counts as not granted, and any exception is also reported as not
            // granted.
            return alarmManager != null && alarmManager.canScheduleExactAlarms();
        } catch (Exception e) {
            MyLog.e(TAG, "Error checking exact alarm permission", e);
            return false;
        }
    }
    
    /**
     * Check if permission is available and show dialog if needed
     */
    public static void checkAndRequestExactAlarmPermission(Context context) {
        MyLog.d(TAG, "=== checkAndRequestExactAlarmPermission START ===");
        
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            MyLog.d(TAG, "Android version < 12, exact alarm permission not required");
            return;
        }
        
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            boolean canSchedule = alarmManager != null && alarmManager.canScheduleExactAlarms();
            MyLog.d(TAG, "Can schedule exact alarms: " + canSchedule);
            
            if (canSchedule) {
                MyLog.d(TAG, "Permission already granted, resetting counters");
                // Clearing both keys on a grant means that if the permission is later revoked, the
                // user again gets the full number of prompts.
                resetPermissionCounters(context);
            } else {
                // Permission not granted, check if we should show dialog
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                int deniedCount = prefs.getInt(PREF_EXACT_ALARM_DENIED_COUNT, 0);
                boolean alreadyRequested = prefs.getBoolean(PREF_EXACT_ALARM_PERMISSION_REQUESTED, false);
                
                MyLog.d(TAG, "Permission denied count: " + deniedCount + "/" + MAX_PERMISSION_REQUESTS);
                MyLog.d(TAG, "Already requested in session: " + alreadyRequested);
                
                // Example: with the count at 1 and the flag false the dialog is requested; after
                // that answer the count is 2 and every later call takes the skip branch until the
                // permission is granted and the keys are reset.
                if (deniedCount < MAX_PERMISSION_REQUESTS && !alreadyRequested) {
                    MyLog.d(TAG, "SHOWING DIALOG: Attempting to show permission dialog...");
                    showPermissionDialog(context, deniedCount);
                    // This flag is set even when showPermissionDialog returned without showing
                    // anything. Only an answer, a cancel or a grant clears it.
                    prefs.edit().putBoolean(PREF_EXACT_ALARM_PERMISSION_REQUESTED, true).apply();
                    MyLog.d(TAG, "DIALOG REQUESTED: Permission dialog requested, denied count: " + deniedCount);
                } else {
                    MyLog.d(TAG, "SKIPPED: Permission request skipped (count: " + deniedCount + "/" + MAX_PERMISSION_REQUESTS + ", requested: " + alreadyRequested + ")");
                }
            }
            
        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so callers never see a failure from this
            // method.
            MyLog.e(TAG, "Error checking exact alarm permission", e);
        }
        MyLog.d(TAG, "=== checkAndRequestExactAlarmPermission END ===");
    }
    
    /**
     * Increment denied count (called after the user answers the permission dialog)
     */
    public static void incrementDeniedCount(Context context) {
        // Both dialog buttons and a cancel lead here, so opening settings also counts toward the
        // limit.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as 0, so the first answer stores 1.
        int currentCount = prefs.getInt(PREF_EXACT_ALARM_DENIED_COUNT, 0);
        int newCount = currentCount + 1;
        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREF_EXACT_ALARM_DENIED_COUNT, newCount);
        // Clearing the flag lets the next check show the dialog again while the count is still
        // under the limit.
        editor.putBoolean(PREF_EXACT_ALARM_PERMISSION_REQUESTED, false);
        editor.apply();
        
        MyLog.d(TAG, "Exact alarm permission denied count incremented to: " + newCount);
    }
    
    /**
     * Open system settings for exact alarm permission
     */
    public static void openExactAlarmSettings(Context context) {
        try {
            Intent intent;
            // On API 31+ the intent opens the exact-alarm screen for this package; older releases
            // get the app details page instead, though the dialog path only runs on API 31+.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
            } else {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
            }
            
            // NEW_TASK is needed because the context may not be an Activity, and starting an
            // activity from a non-Activity context requires it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            MyLog.d(TAG, "Opened exact alarm settings");
            
        } catch (Exception e) {
            MyLog.e(TAG, "Failed to open exact alarm settings", e);
            
            // Fallback to general app settings
            try {
                // If the exact-alarm screen cannot be started, the general app details page is
                // tried, and a second failure is only logged.
                Intent fallbackIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                fallbackIntent.setData(Uri.parse("package:" + context.getPackageName()));
                fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(fallbackIntent);
            } catch (Exception fallbackException) {
                MyLog.e(TAG, "Failed to open app settings", fallbackException);
            }
        }
    }
    
    /**
     * Reset all permission-related counters (called when permission is granted)
     */
    public static void resetPermissionCounters(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
        // Check if we need to reset anything
        boolean needsReset = prefs.contains(PREF_EXACT_ALARM_DENIED_COUNT) || 
                            prefs.contains(PREF_EXACT_ALARM_PERMISSION_REQUESTED);
        
        if (!needsReset) {
            return; // Nothing to reset
        }
        
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(PREF_EXACT_ALARM_DENIED_COUNT);
        editor.remove(PREF_EXACT_ALARM_PERMISSION_REQUESTED);
        editor.apply();
        MyLog.d(TAG, "Exact alarm permission counters reset");
    }
    
    /**
     * Show permission explanation dialog
     */
    public static void showPermissionDialog(Context context, int deniedCount) {
        try {
            MyLog.d(TAG, "SHOWING DIALOG: Permission dialog for denied count: " + deniedCount);
            MyLog.d(TAG, "CONTEXT TYPE: " + context.getClass().getSimpleName());
            
            // Get Activity from context - try multiple approaches
            Activity activity = null;
            // The dialog needs an Activity: the context is used directly if it is one, or
            // unwrapped one level from a ContextWrapper; deeper wrapping is not searched.
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else if (context instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                if (baseContext instanceof Activity) {
                    activity = (Activity) baseContext;
                }
            }
            
            if (activity == null) {
                MyLog.e(TAG, "DIALOG ERROR: Cannot find Activity context, cannot show dialog");
                return;
            }
            
            // A finishing or destroyed Activity cannot host a new dialog, so the call returns
            // early without showing anything.
            if (activity.isFinishing() || activity.isDestroyed()) {
                MyLog.e(TAG, "DIALOG ERROR: Activity is finishing or destroyed");
                return;
            }
            
            // Because the dialog is cancelable, backing out fires the cancel listener, which
            // counts the same as the negative button.
            new AlertDialog.Builder(activity)
                .setTitle("Стабильная работа виджетов")
                .setMessage("Для стабильного обновления виджетов каждые 15 минут необходимо разрешение на установку точных напоминаний (alarms).\n\n" +
                           "Без этого разрешения виджеты могут обновляться реже или нерегулярно.\n\n" +
                           "Хотите перейти в настройки для предоставления разрешения?")
                .setPositiveButton("Перейти в настройки", (dialog, which) -> {
                    MyLog.d(TAG, "User clicked 'Go to settings'");
                    // If the user grants the permission in settings, the next check takes the
                    // granted branch and resets both keys.
                    openExactAlarmSettings(context);
                    incrementDeniedCount(context);
                })
                .setNegativeButton("Не сейчас", (dialog, which) -> {
                    MyLog.d(TAG, "User clicked 'Not now'");
                    incrementDeniedCount(context);
                })
                .setCancelable(true)
                .setOnCancelListener(dialog -> incrementDeniedCount(context))
                .show();
            
            // Logged once show() returns; the user's choice arrives later through the button and
            // cancel listeners.
            MyLog.d(TAG, "DIALOG SHOWN: Exact alarm permission dialog displayed (denied count: " + deniedCount + ")");
            
        } catch (Exception e) {
            MyLog.e(TAG, "DIALOG ERROR: Failed to show exact alarm permission dialog", e);
        }
    }
}
