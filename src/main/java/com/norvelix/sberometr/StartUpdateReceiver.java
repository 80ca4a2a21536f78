/*
 * Receives broadcasts and, only for START_UPDATE_ACTION, passes the intent to
 * UpdateStarter.enqueueWork. Any other action is ignored.
 */
package com.norvelix.sberometr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartUpdateReceiver extends BroadcastReceiver {
    private static final String TAG = "StartUpdateReceiver";

    public static final String START_UPDATE_ACTION = "ACTION_SBEROMETR_UPDATE";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (START_UPDATE_ACTION.equals(intent.getAction())) {
            UpdateStarter.enqueueWork(context, intent);
            MyLog.d(TAG, "is starting update");
        }
    }
}
