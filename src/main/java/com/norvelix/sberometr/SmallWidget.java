/*
 * Draws the small one-rate home screen widget from cached rates and each instance's own settings.
 * updateAppWidget loads the instance's SmallWidgetPrefs, picks the background from the theme and
 * rounded-corner choice, sets the icon, the value, the change and an arrow coloured by the rate's
 * direction, and sets a tap target chosen by a global preference. updateMyWidget redraws every
 * placed instance, and onUpdate does the same after queueing a server fetch when ServerUpdate says
 * one is due. onDeleted drops the removed instances' settings, and deletion, enabling and
 * disabling each reschedule the periodic widget updates.
 */
package com.norvelix.sberometr;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.preference.PreferenceManager;

import com.norvelix.sberometr.Utils.Tools;

import java.util.HashMap;
import java.util.Locale;

/**
 * Small 2x1 widget: one rate, drawn from the cached data with the settings of
 * SmallWidgetConfigureActivity.
 */
public class SmallWidget extends AppWidgetProvider {
    static String TAG = "SmallWidget";

    /**
     * The icons are named w_ plus the lowercase code; USDEUR uses w_eurusd. An unknown code gives 0.
     */
    private static int getIconImage(Context context, String currency) {
        // Locale.ROOT keeps the lowercase independent of the device language; for example "USD"
        // gives "w_usd" and "USDEUR" gives "w_eurusd".
        String name = "USDEUR".equals(currency) ? "eurusd" : currency.toLowerCase(Locale.ROOT);
        return context.getResources().getIdentifier("w_" + name, "drawable", context.getPackageName());
    }

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        // Settings are stored per widget id, so two instances can show different currencies and
        // themes.
        SmallWidgetPrefs widgetPrefs = SmallWidgetConfigureActivity.loadSmallWidgetPrefs(context, appWidgetId);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.small_widget);
        // Opacity is a percentage and is capped at 100 below, so it never yields an alpha above
        // 255.
        int opacity = widgetPrefs.getOpacity();
        int theme_id = widgetPrefs.getThemeId();
        MyLog.d(TAG, "starting update for widget sw" + appWidgetId + "; themeId = " + theme_id);
        // Theme 0 is light and 1 dark; other themes get no background.
        if (theme_id < 2 && widgetPrefs.getRoundedCorners()) {
            // The box is cleared so that only the rounded-corner image forms the background.
            views.setInt(R.id.swBox, "setBackgroundColor", Color.TRANSPARENT);
            views.setImageViewResource(R.id.widgetBg, theme_id == 0 ? R.drawable.round_corners : R.drawable.round_corners_dark);
            // Percent to alpha, for example 50 gives 255 * 50 / 100 = 127 in integer division, and
            // 100 gives 255.
            views.setInt(R.id.widgetBg, "setAlpha", 255 * Math.min(opacity, 100) / 100);
        } else if (theme_id < 2) {
            // Without rounded corners the image is cleared and the box itself is coloured.
            views.setImageViewResource(R.id.widgetBg, android.R.color.transparent);
            int bgColor = ContextCompat.getColor(context, theme_id == 0 ? R.color.bgmain_white : R.color.bgmain_dark);
            // setAlphaComponent replaces the colour's own alpha with the one computed from the
            // opacity.
            views.setInt(R.id.swBox, "setBackgroundColor", ColorUtils.setAlphaComponent(bgColor, 255 * Math.min(opacity, 100) / 100));
        } else {
            // Themes 2 and above clear both layers, leaving the widget fully transparent.
            views.setImageViewResource(R.id.widgetBg, android.R.color.transparent);
            views.setInt(R.id.swBox, "setBackgroundColor", Color.TRANSPARENT);
        }

        String currency = widgetPrefs.getCurrency();
        // The default settings carry no title.
        views.setContentDescription(R.id.swIcon, widgetPrefs.getCurrencyTitle() != null ? widgetPrefs.getCurrencyTitle() : currency);
        // Turned on before the icon is set, so AppCompat handles vector drawable resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        views.setImageViewResource(R.id.swIcon, getIconImage(context, currency));

        // The map holds "value", "change" and "color"; when it is null the views keep the layout's
        // own text and colours.
        HashMap<String, String> result = Tools.getJsonValues(context, currency);
        if (result != null) {
            String change = result.get("change");
            // Only these three codes get the rouble sign after the change.
            if (currency.equals("BUSD") || currency.equals("BEUR") || currency.equals("BCNY"))
                change = change + context.getResources().getString(R.string.rouble_sign);
            views.setTextViewText(R.id.swCurrency, result.get("value"));
            views.setTextViewText(R.id.swChange, change);
            // Default text colour for a flat rate: black on theme 0, dark_default on any other
            // theme.
            int textColor = ContextCompat.getColor(context, theme_id == 0 ? R.color.black : R.color.dark_default);
            String color = result.get("color");
            // "red" gives a down arrow and "green" an up arrow, each with the colour from
            // Tools.getColorForRate; any other value, null included, gives the no-change arrow and
            // the theme colour.
            if ("red".equals(color)) {
                views.setTextViewText(R.id.swMark, context.getText(R.string.arrow_down));
                textColor = Tools.getColorForRate(context, currency, color);
            } else if ("green".equals(color)) {
                views.setTextViewText(R.id.swMark, context.getText(R.string.arrow_up));
                textColor = Tools.getColorForRate(context, currency, color);
            } else {
                views.setTextViewText(R.id.swMark, context.getText(R.string.arrow_nochange));
            }
            views.setTextColor(R.id.swCurrency, textColor);
            views.setTextColor(R.id.swChange, textColor);
            views.setTextColor(R.id.swMark, textColor);
        } else {
            MyLog.e(TAG, "No values for " + currency);
        }

        // A tap opens either the widget settings or the main screen
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        PendingIntent pendingIntent;
        // Defaults to true, so a tap opens the widget's settings unless the preference was turned
        // off.
        if (sPref.getBoolean("pref_key_small_widget_open", true)) {
            Intent configIntent = new Intent(context, SmallWidgetConfigureActivity.class);
            configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The id in the data URI keeps one PendingIntent per widget.
            configIntent.setData(Uri.withAppendedPath(Uri.parse("abc://smallwidget/id/"), String.valueOf(appWidgetId)));
            // FLAG_CANCEL_CURRENT drops an older PendingIntent for the same intent, so the new
            // extras take effect; FLAG_IMMUTABLE supplies the mutability flag that newer Android
            // versions require.
            pendingIntent = PendingIntent.getActivity(context, 0, configIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent mainIntent = new Intent(context, MainActivity.class);
            // A start from outside an activity needs its own task.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This intent is the same for every instance, so FLAG_UPDATE_CURRENT lets them share
            // one PendingIntent.
            pendingIntent = PendingIntent.getActivity(context, 0, mainIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        views.setOnClickPendingIntent(R.id.swBox, pendingIntent);
        try {
            // A failed update is only logged, so one broken instance does not stop the loop in the
            // caller.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Exception e) {
            MyLog.e(TAG, "Cannot show widget", e);
        }
    }

    /**
     * Redraws every placed instance from cached data; this starts no fetch.
     */
    public static void updateMyWidget(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The ids of every placed instance of this provider; the loop does nothing when none is
        // placed.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, SmallWidget.class));
        for (int widgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, widgetId);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The fetch is only queued; the redraw below uses the cache as it is now.
        if (ServerUpdate.isUpdateNeeded(context)) {
            UpdateStarter.enqueueWork(context, ServerUpdate.getUpdateIntent(context, TAG + "; action=onUpdate"));
        }
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int widgetId : appWidgetIds) {
            // Removes only the settings of the deleted ids; other instances keep theirs.
            SmallWidgetConfigureActivity.deleteSmallWidgetPrefs(context, widgetId);
        }
        UpdateStarter.scheduleWidgetUpdates(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        UpdateStarter.scheduleWidgetUpdates(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Unlike onUpdate, the first placed instance always queues a fetch, without checking
        // isUpdateNeeded.
        UpdateStarter.enqueueWork(context, ServerUpdate.getUpdateIntent(context, TAG + "; action=Enable Homescreen widget"));
        UpdateStarter.scheduleWidgetUpdates(context);
    }
}
