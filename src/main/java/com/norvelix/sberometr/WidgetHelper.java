/*
 * Counts the home-screen widget instances bound to the app's three widget providers, so callers
 * can tell whether widget update work is worth doing. Both static methods ask AppWidgetManager for
 * each provider's IDs and treat an ID as live only when getAppWidgetInfo returns non-null for it.
 * getWidgetInfo returns a per-type breakdown in a WidgetInfo, while hasActiveWidgets only reports
 * whether the live count is above zero. Neither keeps state between calls, and both catch any
 * exception and return an empty result instead.
 */
package com.norvelix.sberometr;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

/**
 * Helper class for managing widget instances
 */
public class WidgetHelper {
    private static final String TAG = "WidgetHelper";
    
    /**
     * Information about installed widgets
     */
    public static class WidgetInfo {
        /**
         * totalWidgets counts every ID the manager reports, including IDs without provider info,
         * while validWidgets counts only those with info, so validWidgets is never larger than
         * totalWidgets.
         */
        public int totalWidgets = 0;
        public int validWidgets = 0;
        /**
         * The three per-type fields hold valid counts only, so together they sum to validWidgets.
         */
        public int smallWidgets = 0;
        public int bigWidgets = 0;
        public int threeWidgets = 0;
        
        /**
         * A WidgetInfo from the error path is all zeros, so this returns false for it.
         */
        public boolean hasActiveWidgets() {
            return validWidgets > 0;
        }
        
        @Override
        public String toString() {
            return "WidgetInfo{total=" + totalWidgets + 
                   ", valid=" + validWidgets + 
                   ", small=" + smallWidgets + 
                   ", big=" + bigWidgets + 
                   ", three=" + threeWidgets + "}";
        }
    }
    
    /**
     * Get information about all installed widgets with validation
     */
    public static WidgetInfo getWidgetInfo(Context context) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            
            // Check all widget types
            ComponentName[] widgetComponents = {
                new ComponentName(context, SmallWidget.class),
                new ComponentName(context, SberometrWidgetApp.class),
                new ComponentName(context, ThreeValuesAppWidget.class)
            };
            
            WidgetInfo info = new WidgetInfo();
            
            // Example: two small-widget IDs, one of them without provider info, plus one
            // three-values ID give total 3, valid 2, small 1, big 0, three 1.
            for (ComponentName component : widgetComponents) {
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(component);
                if (appWidgetIds != null && appWidgetIds.length > 0) {
                    // Validate each widget ID to ensure it's properly initialized
                    int validCount = 0;
                    for (int widgetId : appWidgetIds) {
                        if (appWidgetManager.getAppWidgetInfo(widgetId) != null) {
                            validCount++;
                        }
                    }
                    
                    info.totalWidgets += appWidgetIds.length;
                    info.validWidgets += validCount;
                    
                    // Count by type
                    String className = component.getClassName();
                    // The type is picked by substring match on the provider's class name and the
                    // first match wins; plain assignment is enough because each provider is
                    // visited once.
                    if (className.contains("SmallWidget")) {
                        info.smallWidgets = validCount;
                    } else if (className.contains("SberometrWidgetApp")) {
                        info.bigWidgets = validCount;
                    } else if (className.contains("ThreeValuesAppWidget")) {
                        info.threeWidgets = validCount;
                    }
                } else {
                    info.totalWidgets += (appWidgetIds != null) ? appWidgetIds.length : 0;
                }
            }
            
            return info;
            
        } catch (Exception e) {
            MyLog.e(TAG, "Error getting widget info", e);
            // Any exception yields an all-zero WidgetInfo, which reads as no active widgets.
            return new WidgetInfo();
        }
    }
    
    /**
     * Check if there are active widgets
     */
    public static boolean hasActiveWidgets(Context context) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName[] widgetComponents = {
                new ComponentName(context, SmallWidget.class),
                new ComponentName(context, SberometrWidgetApp.class),
                new ComponentName(context, ThreeValuesAppWidget.class)
            };
            
            // Uses the same validation as getWidgetInfo but only sums live IDs across all
            // providers and logs the total.
            int activeCount = 0;
            for (ComponentName component : widgetComponents) {
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(component);
                if (appWidgetIds != null) {
                    // Count only valid widget IDs
                    for (int widgetId : appWidgetIds) {
                        if (appWidgetManager.getAppWidgetInfo(widgetId) != null) {
                            activeCount++;
                        }
                    }
                }
            }
            
            MyLog.d(TAG, "Active widgets: " + activeCount);
            return activeCount > 0;
            
        } catch (Exception e) {
            MyLog.e(TAG, "Error checking active widgets", e);
            // On any exception it reports no widgets, which makes WidgetUpdateJobService end its
            // job without updating.
            return false;
        }
    }
}
