/*
 * Handles the app's own widget-update broadcast, boot completion and package replacement by
 * rebuilding the update schedule and then, if any widget is placed, queuing one data refresh
 * through UpdateStarter and ServerUpdate.
 */
package com.norvelix.sberometr;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Wake up process specifically for widget updates
 */
public class WidgetUpdateReceiver extends BroadcastReceiver {
    private static final String TAG = "WidgetUpdateReceiver";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MyLog.d(TAG, "Received broadcast: " + action);
        
        // Any other action is ignored entirely, with no rescheduling.
        if ("com.norvelix.sberometr.WIDGET_UPDATE".equals(action) ||
            Intent.ACTION_BOOT_COMPLETED.equals(action) ||
            Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            
            try {
                // восстановить расписание работы службы
                UpdateStarter.scheduleWidgetUpdates(context);
                
                // обновить данные, если установлен хотя бы один виджет
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName[] widgetComponents = {
                    new ComponentName(context, SmallWidget.class),
                    new ComponentName(context, SberometrWidgetApp.class),
                    new ComponentName(context, ThreeValuesAppWidget.class)
                };
                // Unlike WidgetHelper, this loop counts raw IDs without checking getAppWidgetInfo,
                // and it returns right after enqueuing, so at most one refresh is queued even when
                // several widget types are placed.
                for (ComponentName component : widgetComponents) {
                    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(component);
                    if (appWidgetIds != null && appWidgetIds.length > 0) {
                        // The reason string tags the request with this receiver's name and the
                        // action that caused it.
                        UpdateStarter.enqueueWork(context, ServerUpdate.getUpdateIntent(context, TAG + "; action=" + action));
                        return;
                    }
                }
                MyLog.d(TAG, "No active widgets, skipping update for action: " + action);
            } catch (Exception e) {
                // Errors are logged here and do not propagate out of onReceive.
                MyLog.e(TAG, "Failed to handle widget update", e);
            }
        }
    }
}
