/*
 * Decides whether an update request may start and how to run it, and keeps periodic widget
 * refreshes scheduled. enqueueWork drops requests that come within 10 seconds of the last accepted
 * start or while another update holds the in-progress flag. Otherwise it starts a one-shot network
 * job when the app is not in the foreground, or starts the service directly when it is, and then
 * re-arms widget refreshes. Widget refresh uses a persisted periodic job and a one-shot alarm to
 * WidgetUpdateReceiver together; both are cancelled when no widgets are active. The in-progress
 * flag is cleared through markUpdateCompleted or resetUpdateState, or here when starting fails.
 */
package com.norvelix.sberometr;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class UpdateStarter {

    private static final String TAG = "UpdateStarter";
    /**
     * Job ids must differ, because scheduling with an id already in use replaces that job.
     */
    static final int UPDATE_JOB_ID = 160484;
    private static final int WIDGET_UPDATE_JOB_ID = 160485;
    /**
     * The same request code and the same intent (component and action) are used in schedule and
     * stop, so stopWidgetUpdates rebuilds a matching PendingIntent and its cancel reaches the
     * alarm.
     */
    private static final int WIDGET_ALARM_REQUEST_CODE = 160486;

    // Widget update интервалы
    private static final long WIDGET_UPDATE_INTERVAL_MS = 15 * 60 * 1000; // 15 минут
    private static final long MIN_UPDATE_INTERVAL_MS = 10 * 1000; // 10 секунд минимум

    // Защита от дублирования обновлений
    private static final AtomicBoolean isUpdateInProgress = new AtomicBoolean(false);
    /**
     * Both values are static, so they are shared by every caller in the process and reset when the
     * process restarts. A start value of 0 makes the gap check below pass on the first request.
     */
    private static final AtomicLong lastUpdateTime = new AtomicLong(0);

    public static void enqueueWork(Context context, Intent work) {
        String from = work.getStringExtra("startedFrom");
        MyLog.d(TAG, "Update requested from " + from);

        // Проверяем интервал между обновлениями для предотвращения дублирования
        long currentTime = System.currentTimeMillis();
        // Example: with the last accepted start at 1 000 000 ms and a request at 1 004 000 ms, the
        // gap is 4 000 < 10 000, so the request is skipped and logged as 4 seconds ago. A wall
        // clock set backwards gives a negative gap, which is also treated as too recent.
        long timeSinceLastUpdate = currentTime - lastUpdateTime.get();

        if (timeSinceLastUpdate < MIN_UPDATE_INTERVAL_MS) {
            MyLog.d(TAG, "Update skipped - too recent. Last update was " +
                    (timeSinceLastUpdate / 1000) + " seconds ago");
            return;
        }

        // Проверяем, не выполняется ли уже обновление
        if (!isUpdateInProgress.compareAndSet(false, true)) {
            MyLog.d(TAG, "Update already in progress, skipping duplicate request");
            return;
        }

        try {
            MyLog.d(TAG, "Starting new update from " + from);
            // Recorded only after winning the flag, so skipped requests do not push the 10-second
            // window forward.
            lastUpdateTime.set(currentTime);

            // Outside the foreground the work goes through JobScheduler with a network
            // requirement, so it may wait until a network is available. In the foreground the
            // service is started at once.
            if (!MainActivity.isAppInForeground) {
                MyLog.d(TAG, "Starting JobScheduler update");
                JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // Reusing UPDATE_JOB_ID replaces any pending one-shot update job instead of
                // queuing a second one.
                scheduler.schedule(new JobInfo.Builder(
                        UpdateStarter.UPDATE_JOB_ID,
                        new ComponentName(context, UpdateJobSchedulerService.class))
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .build());
            } else {
                MyLog.d(TAG, "Starting IntentService update");
                Intent intent = new Intent(context, UpdateOldDeviceIntentService.class);
                context.startService(intent);
            }

            // Планируем следующий плановый update
            scheduleWidgetUpdates(context);

        } catch (Exception ex) {
            MyLog.e(TAG, "Cannot start job", ex);
            // Clearing the flag lets the next request run, but lastUpdateTime is already set, so
            // retries within 10 seconds of this failed start are still skipped.
            isUpdateInProgress.set(false);
        }
    }

    /**
     * Вызывается после завершения обновления
     */
    public static void markUpdateCompleted(boolean success) {
        // Only the flag is cleared; success is just logged and changes no state.
        isUpdateInProgress.set(false);
        MyLog.d(TAG, "Update marked as completed, success: " + success);
    }

    /**
     * Сброс состояния обновления
     */
    public static void resetUpdateState() {
        isUpdateInProgress.set(false);
        MyLog.d(TAG, "Update state reset");
    }

    // 🎯 АВТОМАТИЧЕСКОЕ ПЛАНИРОВАНИЕ WIDGET UPDATES
    public static void scheduleWidgetUpdates(Context context) {
        MyLog.d(TAG, "CHECKING: scheduleWidgetUpdates called");

        try {
            // Проверяем есть ли активные виджеты
            boolean hasWidgets = WidgetHelper.hasActiveWidgets(context);
            MyLog.d(TAG, "WIDGETS: hasActiveWidgets = " + hasWidgets);

            if (!hasWidgets) {
                MyLog.d(TAG, "NO WIDGETS: No active widgets found, skipping schedule");
                stopWidgetUpdates(context);
                return;
            }

            MyLog.d(TAG, "WIDGETS FOUND: Proceeding with widget scheduling");

            // 1. Периодические обновления через JobScheduler (15+ минут)
            schedulePeriodicJob(context);

            // 2. Точные обновления через AlarmManager (15 минут точно)
            scheduleAlarmUpdate(context);

            // 15 * 60 * 1000 / 60000 logs as 15 minutes.
            MyLog.d(TAG, "Widget updates scheduled with interval: " + (WIDGET_UPDATE_INTERVAL_MS / 60000) + " minutes");

        } catch (Exception e) {
            MyLog.e(TAG, "Failed to schedule widget updates", e);
        }
    }

    /**
     * Планирование точных обновлений через AlarmManager
     */
    private static void scheduleAlarmUpdate(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent alarmIntent = new Intent(context, WidgetUpdateReceiver.class);
            alarmIntent.setAction("com.norvelix.sberometr.WIDGET_UPDATE");

            // An alarm set with a matching PendingIntent replaces the earlier one, so repeated
            // calls keep a single pending alarm. FLAG_IMMUTABLE is required when the app targets
            // Android 12 or later.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context,
                    WIDGET_ALARM_REQUEST_CODE,
                    alarmIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            // Wall-clock base, matching RTC_WAKEUP.
            long triggerTime = System.currentTimeMillis() + WIDGET_UPDATE_INTERVAL_MS;

            // Пытаемся использовать точный alarm (может потребовать разрешения)
            try {
                alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        triggerTime,
                        pendingIntent
                );
                MyLog.d(TAG, "Exact alarm scheduled for: " + new Date(triggerTime));
            } catch (SecurityException e) {
                // Fallback: неточный alarm
                MyLog.e(TAG, "No exact alarm permission, falling back to inexact alarm", e);
                // Same trigger time, but the system may deliver an inexact alarm later and defer
                // it further while the device is idle.
                alarmManager.set(
                        AlarmManager.RTC_WAKEUP,
                        triggerTime,
                        pendingIntent
                );
                MyLog.d(TAG, "Fallback alarm scheduled for: " + new Date(triggerTime));
            }

        } catch (Exception e) {
            MyLog.e(TAG, "Failed to schedule alarm update", e);
        }
    }

    /**
     * Планирование периодических обновлений через JobScheduler
     */
    private static void schedulePeriodicJob(Context context) {
        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

            // Fifteen minutes is the smallest period JobScheduler allows, so the job runs at most
            // once per window and not at exact times. setPersisted needs the boot-completed
            // permission; without it the build or schedule throws, and the catch below handles
            // that.
            JobInfo jobInfo = new JobInfo.Builder(
                    WIDGET_UPDATE_JOB_ID,
                    new ComponentName(context, WidgetUpdateJobService.class)
            )
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(WIDGET_UPDATE_INTERVAL_MS)
                    .setRequiresCharging(false)
                    .setRequiresDeviceIdle(false)
                    .setPersisted(true)
                    .build();

            // Scheduling an id that is already in use replaces the existing periodic job and
            // starts its period over.
            int result = jobScheduler.schedule(jobInfo);
            MyLog.d(TAG, "Periodic JobScheduler result: " + (result == JobScheduler.RESULT_SUCCESS ? "SUCCESS" : "FAILED"));

        } catch (Exception e) {
            MyLog.e(TAG, "Failed to schedule periodic job", e);
        }
    }

    // 🛑 ОСТАНОВКА WIDGET UPDATES
    public static void stopWidgetUpdates(Context context) {
        try {
            // Останавливаем JobScheduler
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(WIDGET_UPDATE_JOB_ID);
            MyLog.d(TAG, "JobScheduler widget updates stopped");

            // Останавливаем AlarmManager
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(context, WidgetUpdateReceiver.class);
            alarmIntent.setAction("com.norvelix.sberometr.WIDGET_UPDATE");

            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context,
                    WIDGET_ALARM_REQUEST_CODE,
                    alarmIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            alarmManager.cancel(pendingIntent);
            MyLog.d(TAG, "AlarmManager widget updates stopped");

        } catch (Exception e) {
            MyLog.e(TAG, "Failed to stop widget updates", e);
        }
    }
}
