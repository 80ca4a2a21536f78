/*
 * Runs a scheduled widget refresh from JobScheduler. onStartJob first calls
 * WidgetHelper.hasActiveWidgets; with no widgets it ends the job at once, otherwise it hands the
 * work to a new thread and reports the job as still running. That thread either fetches new data
 * through ServerUpdate when ServerUpdate.isUpdateNeeded says so, or redraws all three widget types
 * from cached data, and then calls jobFinished, asking for a retry only when updateWidgets threw.
 */
package com.norvelix.sberometr;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Background service for updating widgets from JobScheduler
 */
public class WidgetUpdateJobService extends JobService {
    private static final String TAG = "WidgetUpdateJobService";
    
    @Override
    public boolean onStartJob(JobParameters params) {
        MyLog.d(TAG, "Widget update job started");
        
        try {
            if (WidgetHelper.hasActiveWidgets(this)) {
                // Run update in background thread
                new Thread(() -> {
                    try {
                        updateWidgets();
                        // false tells JobScheduler the work succeeded and needs no retry; the
                        // catch below passes true to ask for a retry.
                        jobFinished(params, false);
                    } catch (Exception e) {
                        MyLog.e(TAG, "Widget update failed", e);
                        jobFinished(params, true);
                    }
                }).start();
                
                return true; // Work continues in background thread
            } else {
                MyLog.d(TAG, "No active widgets found, job finished");
                return false; // Job finished immediately
            }
        } catch (Exception e) {
            MyLog.e(TAG, "Failed to start widget update job", e);
            return false; // Job finished immediately
        }
    }
    
    @Override
    public boolean onStopJob(JobParameters params) {
        MyLog.d(TAG, "Widget update job stopped");
        // Returning true asks JobScheduler to run the job again when the system stops it early;
        // the worker thread is not stopped here.
        return true; // Request reschedule
    }
    
    private void updateWidgets() {
        try {
            MyLog.d(TAG, "Starting widget data update");
            
            if (ServerUpdate.isUpdateNeeded(this)) {
                ServerUpdate serverUpdate = new ServerUpdate(this);
                serverUpdate.update();
            } else {
                // If no update needed, just refresh widgets with cached data
                SmallWidget.updateMyWidget(this);
                SberometrWidgetApp.updateMyWidget(this);
                ThreeValuesAppWidget.updateMyWidget(this);
            }
            
            MyLog.d(TAG, "Widget update completed successfully");
        } catch (Exception e) {
            MyLog.e(TAG, "Widget update failed", e);
            // Rethrowing after logging lets the worker thread in onStartJob report the failure
            // with jobFinished(params, true).
            throw e;
        }
    }
}
