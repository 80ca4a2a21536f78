/*
 * Runs one server update off the main thread for UpdateJobSchedulerService and passes the result
 * back to it on the main thread through updateFinished. The service is held only weakly, and every
 * failure path clears UpdateStarter's in-progress flag.
 */
package com.norvelix.sberometr;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class UpdateTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "UpdateTask";
    /**
     * A weak reference does not keep the service alive while the task is pending; both callbacks
     * check it for null before use.
     */
    private WeakReference<UpdateJobSchedulerService> serviceRef;

    UpdateTask(UpdateJobSchedulerService service){
        this.serviceRef = new WeakReference<>(service);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // ok becomes true only when runUpdate returns without throwing.
        Boolean ok = false;
        if (serviceRef != null && serviceRef.get() != null) {
            // The application context is passed to ServerUpdate rather than the service itself.
            final Context ctx = serviceRef.get().getApplicationContext();
            try {
                new ServerUpdate(ctx).runUpdate();
                ok = true;
            } catch (Exception e) {
                MyLog.e(TAG, "Update failed", e);
                // Сбрасываем состояние при ошибке
                UpdateStarter.markUpdateCompleted(false);
            }
        } else {
            MyLog.e(TAG, "service is dead");
            // Сбрасываем состояние если сервис мертв
            UpdateStarter.markUpdateCompleted(false);
        }
        return ok;
    }



    /**
     * Runs on the main thread and is skipped if the task was cancelled. After a failure in
     * doInBackground the flag is cleared a second time here, which has no further effect.
     */
    @Override
    protected void onPostExecute(Boolean success) {
        if (serviceRef != null && serviceRef.get() != null){
            serviceRef.get().updateFinished(success);
        }
        // Помечаем завершение в UpdateStarter если не было успеха
        if (!success) {
            UpdateStarter.markUpdateCompleted(false);
        }
    }

}
