/*
 * Queues a data update after the device restarts. Any broadcast it receives is handled the same
 * way, and a failure to queue the update is only logged.
 */
package com.norvelix.sberometr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for BOOT_COMPLETED event. Launch update job after device restart
 */
public class BootUpdate extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            UpdateStarter.enqueueWork(context, ServerUpdate.getUpdateIntent(context, "BootUpdate; action="
                    + "refresh swiped"));
        } catch (Exception e) {
            MyLog.e("BootUpdate", "Cannot start update service", e);
        }
    }
}
