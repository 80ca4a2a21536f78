/*
 * Runs one update job by handing the work to an UpdateTask, which reports back through
 * updateFinished. That call tells JobScheduler the job is done and clears the task. If the system
 * stops the job while a task exists, onStopJob cancels the task and asks for a reschedule.
 */
package com.norvelix.sberometr;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class UpdateJobSchedulerService extends JobService {
    private static final String TAG = "UpdateJobSchedulerService";
    private UpdateTask updateTask;
    private JobParameters startJobParams;

    @Override
    public boolean onStartJob(JobParameters params) {
        startJobParams = params;

        MyLog.d(TAG, "Starting update job");

        updateTask = new UpdateTask(this);
        updateTask.execute();

        // Returning true tells JobScheduler that work continues on another thread, so jobFinished
        // must be called later with startJobParams.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (updateTask != null) {
            MyLog.d(TAG, "Killing update job, but it is not yet finished");
            updateTask.cancel(true);
            // Returning true asks JobScheduler to run the job again later.
            return true;
        }
        return false;
    }

    public void updateFinished(Boolean success) {
        // The reschedule flag is the negation of success, so a failed update asks JobScheduler for
        // a retry.
        jobFinished(startJobParams, !success);
        MyLog.d(TAG, "Update job is finished");
        updateTask = null;
    }
}
