/*
 * Tests that each way an update can start ends in one feed fetch and leaves no update in progress:
 * a direct enqueue while the app is in the foreground, the boot broadcast, the start-update
 * broadcast and the widget job. Two static values pick the path. MainActivity.isAppInForeground
 * chooses between starting UpdateOldDeviceIntentService and scheduling the UPDATE_JOB_ID job.
 * UpdateStarter's lastUpdateTime, reached by reflection, drives the throttle test. Job services
 * are run by hand through runJob, which stands in for the system scheduler, and fetches are
 * counted on the stub server before and after.
 */
package com.norvelix.sberometr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicLong;

import stubserver.StubServer;

/** Every way an update starts ends in ServerUpdate and completes; UpdateStarter's throttle. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePathsTest {
    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = Device.start();
        shadowApp = shadowOf(app);
        // Resets the stored next update time before each test. The loop after it pops every
        // service intent already queued, so later peek calls see only services that this test
        // starts.
        MyPreferences.setNextUpdateTime(app, 0);
        while (shadowApp.getNextStartedService() != null) ;
    }

    /**
     * Counts the recorded stub-server requests whose text contains mob_data; a count of before + 1
     * after a step means exactly one feed fetch happened in it.
     */
    private int feedRequests() {
        return (int) StubServer.start().requests().stream().filter(r -> r.contains("mob_data")).count();
    }

    /** The parameters the system hands to a job; their contents are not read by the app. */
    private static JobParameters jobParameters() throws Exception {
        // Takes the first public constructor with at least two parameters and fills ints with 0,
        // booleans with false and everything else with null. The app never reads the contents, so
        // any instance will do; the method throws if no such constructor exists.
        for (Constructor<?> c : JobParameters.class.getConstructors()) {
            Class<?>[] types = c.getParameterTypes();
            if (types.length < 2) continue;
            Object[] args = new Object[types.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = types[i] == int.class ? 0 : types[i] == boolean.class ? false : null;
            }
            return (JobParameters) c.newInstance(args);
        }
        throw new IllegalStateException("no JobParameters constructor");
    }

    /** Starts a job service as the scheduler would and waits until it calls jobFinished. */
    private JobService runJob(Class<? extends JobService> cls, boolean expectWork) throws Exception {
        // The service is created without binding and onStartJob is called directly; its return
        // value says whether work goes on in the background.
        JobService service = Robolectric.buildService(cls).create().get();
        assertEquals(expectWork, service.onStartJob(jobParameters()));
        // Polls for up to 15 seconds, idling the main looper every 50 ms so that posted callbacks,
        // jobFinished among them, get to run. When no work is expected the loop is skipped.
        long end = System.currentTimeMillis() + 15000;
        while (expectWork && !shadowOf(service).getIsJobFinished() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle flushes anything posted after the final poll. The finished flag must then
        // equal expectWork, so a job that returned false must not have called jobFinished.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expectWork, shadowOf(service).getIsJobFinished());
        return service;
    }

    @Test
    public void foregroundRequestRunsTheUpdateService() {
        // In the foreground, enqueueWork must start UpdateOldDeviceIntentService as a service
        // instead of scheduling a job.
        MainActivity.isAppInForeground = true;
        int before = feedRequests();
        UpdateStarter.enqueueWork(app, ServerUpdate.getUpdateIntent(app, "test"));
        Intent started = shadowApp.peekNextStartedService();
        assertEquals(UpdateOldDeviceIntentService.class.getName(), started.getComponent().getClassName());
        Device.settle(10000);
        assertEquals(before + 1, feedRequests());
        assertFalse(FeedUpdateTest.updateInProgress());
    }

    @Test
    public void bootRequestSchedulesTheJobWhichRunsUpdateTask() throws Exception {
        MainActivity.isAppInForeground = false;
        int before = feedRequests();
        // With the app in the background, the boot receiver starts no service. Instead a job under
        // UPDATE_JOB_ID aimed at UpdateJobSchedulerService must be pending, and running it must
        // fetch once, ask for no reschedule and leave no update needed.
        new BootUpdate().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowApp.peekNextStartedService());
        JobInfo job = ((JobScheduler) app.getSystemService(JobScheduler.class)).getPendingJob(UpdateStarter.UPDATE_JOB_ID);
        assertEquals(UpdateJobSchedulerService.class.getName(), job.getService().getClassName());

        JobService service = runJob(UpdateJobSchedulerService.class, true);
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
        assertEquals(before + 1, feedRequests());
        assertFalse(FeedUpdateTest.updateInProgress());
        assertFalse(ServerUpdate.isUpdateNeeded(app));
    }

    @Test
    public void failedJobUpdateAsksToBeRescheduled() throws Exception {
        MainActivity.isAppInForeground = false;
        UpdateStarter.enqueueWork(app, ServerUpdate.getUpdateIntent(app, "test"));
        // The next mob_data request answers 503, so the job's update fails. The job must then
        // finish with a reschedule requested and still clear the in-progress flag.
        StubServer.start().failNext("mob_data", 503, null);
        JobService service = runJob(UpdateJobSchedulerService.class, true);
        assertTrue(shadowOf(service).getIsRescheduleNeeded());
        assertFalse(FeedUpdateTest.updateInProgress());
    }

    @Test
    public void startUpdateBroadcastQueuesAnUpdate() {
        MainActivity.isAppInForeground = true;
        // The broadcast is restricted to the app's own package and is delivered when the main
        // looper idles; it must start the foreground update service.
        app.sendBroadcast(new Intent(StartUpdateReceiver.START_UPDATE_ACTION).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UpdateOldDeviceIntentService.class.getName(), shadowApp.peekNextStartedService().getComponent().getClassName());

        Device.resetThrottle();
        while (shadowApp.getNextStartedService() != null) ;
        // With the throttle reset and the started services drained, an intent with any other
        // action must start nothing.
        new StartUpdateReceiver().onReceive(app, new Intent("other"));
        assertNull(shadowApp.peekNextStartedService());
    }

    @Test
    public void widgetJobUpdatesOnlyWithWidgets() throws Exception {
        int before = feedRequests();
        // With no widget bound, the widget job returns false from onStartJob and fetches nothing.
        // After a provider is installed and widget id 7 is bound, the same job fetches once.
        runJob(WidgetUpdateJobService.class, false);
        assertEquals(before, feedRequests());

        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, SmallWidget.class);
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(info);
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(7, info.provider);
        JobService service = runJob(WidgetUpdateJobService.class, true);
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
        assertEquals(before + 1, feedRequests());
        assertFalse(ServerUpdate.isUpdateNeeded(app));
        assertFalse(FeedUpdateTest.updateInProgress());
    }

    @Test
    public void throttleSkipsRequestsWithinTenSecondsOrWhileOneRuns() {
        MainActivity.isAppInForeground = true;
        // This is the live AtomicLong, so setting it moves the time of the last start. 11000 ms
        // ago lies past the ten-second window; 5000 ms ago lies inside it.
        AtomicLong last = ReflectionHelpers.getStaticField(UpdateStarter.class, "lastUpdateTime");
        UpdateStarter.enqueueWork(app, ServerUpdate.getUpdateIntent(app, "first"));
        assertTrue(FeedUpdateTest.updateInProgress());
        while (shadowApp.getNextStartedService() != null) ;

        last.set(System.currentTimeMillis() - 11000);
        // Even 11 s after the last start, a request made while an update is still running starts
        // nothing.
        UpdateStarter.enqueueWork(app, ServerUpdate.getUpdateIntent(app, "while running"));
        assertNull(shadowApp.peekNextStartedService());

        // Once the running update is marked completed, a 5 s gap alone is enough to skip the
        // request; only the 11 s gap starts the service.
        UpdateStarter.markUpdateCompleted(true);
        last.set(System.currentTimeMillis() - 5000);
        UpdateStarter.enqueueWork(app, ServerUpdate.getUpdateIntent(app, "too soon"));
        assertNull(shadowApp.peekNextStartedService());

        last.set(System.currentTimeMillis() - 11000);
        UpdateStarter.enqueueWork(app, ServerUpdate.getUpdateIntent(app, "later"));
        assertEquals(UpdateOldDeviceIntentService.class.getName(), shadowApp.peekNextStartedService().getComponent().getClassName());
    }
}
