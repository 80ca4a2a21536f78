/*
 * Runs a server update synchronously on the IntentService worker thread each time it is started.
 * When the update throws or the intent is null, it clears UpdateStarter's in-progress flag so
 * later update requests are not blocked.
 */
package com.norvelix.sberometr;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class UpdateOldDeviceIntentService extends IntentService {

    public static final String TAG = "UpdateOldDeviceIntentService";

    public UpdateOldDeviceIntentService() {
        super("UpdateOldDeviceIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final Context ctx = getApplicationContext();
            try {
                // IntentService stops itself once onHandleIntent returns and no more intents are
                // queued.
                new ServerUpdate(ctx).runUpdate();
            } catch (Exception e) {
                MyLog.e(TAG, "Update failed", e);
                UpdateStarter.markUpdateCompleted(false);
            }
        } else {
            MyLog.e(TAG, "intent is null");
            UpdateStarter.markUpdateCompleted(false);
        }
    }

}
