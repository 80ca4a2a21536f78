/*
 * Runs on the UI thread for RestoreDefaultAdTask and switches the owning activity's banner from
 * the fallback ad unit back to the saved original one.
 */
package com.norvelix.sberometr;

import android.widget.RelativeLayout;

class RestoreDefaultAdRunnable implements Runnable {
    public RestoreDefaultAdRunnable(RestoreDefaultAdTask restoreDefaultAdTask) {
        task = restoreDefaultAdTask;
    }

    final RestoreDefaultAdTask task;

    @Override
    public void run() {
        // Marks later loads as reloads before the fallback check, so this happens even when no
        // fallback is active.
        task.owner.isAdsFirstLoad = false;
        // Switch back from the fallback ad to the default one
        if (task.owner.isUsingFallbackAd) {
            MyLog.d("Yandex Ads", "Restoring default ad on timer");
            task.owner.isUsingFallbackAd = false;
            task.owner.yadAdUnitId = task.owner.originalYadAdUnitId;
            RelativeLayout adBoxView = task.owner.findViewById(R.id.adBoxView);
            if (adBoxView != null) {
                task.owner.initYandexAds(adBoxView);
            }
        }
    }
}
