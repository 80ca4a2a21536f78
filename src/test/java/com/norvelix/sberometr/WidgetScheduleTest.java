/*
 * Tests widget refresh scheduling against Robolectric's JobScheduler and AlarmManager shadows.
 * With a widget placed, scheduleWidgetUpdates leaves a periodic WidgetUpdateJobService job and an
 * exact RTC_WAKEUP alarm aimed at WidgetUpdateReceiver; with no widgets it cancels both. The
 * receiver is driven with the boot, package-replaced, widget-update and an unhandled action. The
 * periodic job is run to check that it redraws widget text from the cached feed, and the
 * exact-alarm dialog is counted. The widget job id is private and is read by reflection. Every
 * test runs with the app in the background.
 */
package com.norvelix.sberometr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The periodic widget job, the exact alarm and the broadcasts that refresh the widgets. */
@RunWith(RobolectricTestRunner.class)
public class WidgetScheduleTest {
    private static final String WIDGET_UPDATE = "com.norvelix.sberometr.WIDGET_UPDATE";
    private Application app;
    private JobScheduler jobs;
    private ShadowAlarmManager alarms;
    private int widgetJobId;

    @Before
    public void setUp() {
        app = Device.start();
        MainActivity.isAppInForeground = false;
        jobs = app.getSystemService(JobScheduler.class);
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        widgetJobId = ReflectionHelpers.getStaticField(UpdateStarter.class, "WIDGET_UPDATE_JOB_ID");
    }

    /** What a widget's update broadcast or alarm has to start: a fresh throttle and no jobs yet. */
    private void clearJobs() {
        // Clearing before a step means any pending job afterwards can only come from that step,
        // and a recent start cannot throttle the update job away.
        jobs.cancelAll();
        Device.resetThrottle();
    }

    @Test
    public void placedWidgetsScheduleTheJobAndTheAlarmWhichUpdatesAndNoWidgetsCancelBoth() {
        WidgetHost.place(app, SmallWidget.class);
        // Placing the widget sends the enabled and update broadcasts, which may already schedule
        // work, so that work is cleared before scheduleWidgetUpdates is called directly.
        clearJobs();
        UpdateStarter.scheduleWidgetUpdates(app);

        JobInfo periodic = jobs.getPendingJob(widgetJobId);
        assertEquals(WidgetUpdateJobService.class.getName(), periodic.getService().getClassName());
        // 15 × 60 × 1000 = 900000 ms, the shortest period JobScheduler allows for a periodic job.
        assertEquals(15 * 60 * 1000, periodic.getIntervalMillis());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // A window length of WINDOW_EXACT marks an alarm set with an exact method rather than an
        // inexact window.
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(WIDGET_UPDATE, fired.getAction());
        assertEquals(WidgetUpdateReceiver.class.getName(), fired.getComponent().getClassName());

        // The alarm goes off: the receiver schedules again and starts an update.
        clearJobs();
        // Firing the alarm delivers its WIDGET_UPDATE broadcast. After the looper idles, the
        // receiver must have rescheduled the periodic job and, with the app in the background,
        // queued the update job.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(jobs.getPendingJob(widgetJobId));
        assertEquals(UpdateJobSchedulerService.class.getName(),
                jobs.getPendingJob(UpdateStarter.UPDATE_JOB_ID).getService().getClassName());

        // The last widget is removed.
        ((Map<?, ?>) ReflectionHelpers.getField(shadowOf(AppWidgetManager.getInstance(app)), "widgetInfos")).clear();
        // Emptying the shadow's private widgetInfos map removes every bound widget. Scheduling
        // must then cancel the periodic job and every alarm.
        UpdateStarter.scheduleWidgetUpdates(app);
        assertNull(jobs.getPendingJob(widgetJobId));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void bootAndPackageReplacedUpdateOnlyWhenWidgetsArePlaced() {
        // With no widgets, none of the three actions schedules anything. Once a
        // ThreeValuesAppWidget is placed, each action must queue both the update job and the
        // periodic job.
        String[] actions = {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED, WIDGET_UPDATE};
        for (String action : actions) {
            new WidgetUpdateReceiver().onReceive(app, new Intent(action));
            assertTrue(action, jobs.getAllPendingJobs().isEmpty());
        }
        WidgetHost.place(app, ThreeValuesAppWidget.class);
        for (String action : actions) {
            clearJobs();
            new WidgetUpdateReceiver().onReceive(app, new Intent(action));
            assertNotNull(action, jobs.getPendingJob(UpdateStarter.UPDATE_JOB_ID));
            assertNotNull(action, jobs.getPendingJob(widgetJobId));
        }
        clearJobs();
        // ACTION_TIME_CHANGED is not among the handled actions, so it schedules nothing even with
        // a widget placed.
        new WidgetUpdateReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }

    @Test
    public void periodicJobRedrawsTheWidgetsFromFreshData() throws Exception {
        // Fetches the feed first so the cache file exists. The expected RTSI text is read back
        // from that same cache.
        new ServerUpdate(app).update();
        int id = WidgetHost.place(app, ThreeValuesAppWidget.class);
        ThreeValuesAppWidgetConfigureActivity.saveWidgetPref(app, id,
                new ThreeValuesWidgetPrefs("RTSI", "RTSI", "BEUR", "BEUR", "BCNY", "BCNY", 0, true, 100));

        WidgetUpdateJobService job = Robolectric.setupService(WidgetUpdateJobService.class);
        // With null parameters onStartJob must return true. The loop waits up to 100 × 50 ms = 5 s
        // for jobFinished without idling the looper, then checks that the first value slot shows
        // RTSI's cached value.
        assertTrue(job.onStartJob(null));
        for (int i = 0; i < 100 && !shadowOf(job).getIsJobFinished(); i++) Thread.sleep(50);
        assertFalse(shadowOf(job).getIsRescheduleNeeded());
        assertEquals(WidgetHost.feed(app).getJSONObject("indexes").getJSONObject("RTSI").getString("value"),
                WidgetHost.text(WidgetHost.viewOf(app, id), R.id.twExchangeRateValue1));
    }

    @Test
    public void exactAlarmPermissionIsAskedAtMostTwiceUntilGranted() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // While exact alarms are denied, each call shows a dialog unless one is already showing.
        // Each negative click counts one denial, and after two denials no dialog appears.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        try {
            for (int asked = 0; asked < 2; asked++) {
                WidgetPermissionManager.checkAndRequestExactAlarmPermission(activity);
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertTrue(dialog.isShowing());
                // Unanswered, it is not asked again.
                ShadowAlertDialog.reset();
                WidgetPermissionManager.checkAndRequestExactAlarmPermission(activity);
                assertNull(ShadowAlertDialog.getLatestAlertDialog());
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            WidgetPermissionManager.checkAndRequestExactAlarmPermission(activity);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(2, prefs.getInt("exact_alarm_denied_count", 0));

            // Once the permission is granted, the check removes the denial counter entirely
            // instead of storing zero.
            ShadowAlarmManager.setCanScheduleExactAlarms(true);
            WidgetPermissionManager.checkAndRequestExactAlarmPermission(activity);
            assertFalse(prefs.contains("exact_alarm_denied_count"));
        } finally {
            // The shadow's flag is static, so it is restored in finally; a failed assertion then
            // cannot leave later tests unable to schedule exact alarms.
            ShadowAlarmManager.setCanScheduleExactAlarms(true);
        }
    }
}
