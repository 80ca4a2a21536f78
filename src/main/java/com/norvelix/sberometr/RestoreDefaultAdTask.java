/*
 * Timer task that hops onto the activity's UI thread to run RestoreDefaultAdRunnable, which
 * changes the owner's ad fields and view.
 */
package com.norvelix.sberometr;

import android.app.Activity;

import java.util.TimerTask;

class RestoreDefaultAdTask extends TimerTask {
    public RestoreDefaultAdTask(MainActivity owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    final Activity activity;
    final MainActivity owner;

    @Override
    public void run() {
        activity.runOnUiThread(new RestoreDefaultAdRunnable(this));
    }
}
