/*
 * Draws a home-screen widget with three rate boxes. updateAppWidget loads the widget's settings
 * through ThreeValuesAppWidgetConfigureActivity.loadWidgetPref. It then sets the background from
 * theme, rounded corners and opacity, fills boxes 1 to 3 from Tools.getJsonValues, attaches a tap
 * action and pushes the views. onUpdate queues a server fetch when ServerUpdate asks for one, then
 * redraws from stored data. onEnabled always queues a fetch. onEnabled, onDeleted and onDisabled
 * all reschedule periodic updates, and onDeleted also removes the deleted widgets' settings.
 * updateMyWidget redraws every instance of this provider.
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
import androidx.preference.PreferenceManager;

import com.norvelix.sberometr.Utils.Tools;

import java.util.HashMap;

/**
 * Implementation of App Widget functionality.
 */
public class ThreeValuesAppWidget extends AppWidgetProvider {
    static String TAG = "ThreeValuesAppWidget";

    /**
     * Replaces the colour's alpha byte with transparency times 255. For example, white 0xFFFFFFFF
     * with 0.5 gives alpha 127, so "#7fffffff"; with 1.0 it gives "#ffffffff". If parsing fails,
     * the colour is returned unchanged.
     */
    private static int addTransparancyToColor(int color, float transparency) {
        int alpha = (int)(transparency * 255f);
        String colorStr = "#" + String.format("%02x", alpha) + Integer.toHexString(color).substring(2);
        try {
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            MyLog.e(TAG, "Cannot convert color " + colorStr, e);
            return color;
        }
    }
    /**
     * Maps a rate code to its widget icon drawable. Any code not listed gives 0.
     */
    private static int getIconImage(String currency) {
        int icon;
        switch (currency) {
            case "RTSI":
                icon = R.drawable.w_rtsi;
                break;
            case "IMOEX":
                icon = R.drawable.w_imoex;
                break;
            case "RGOLD":
                icon = R.drawable.w_rgold;
                break;
            case "DGOLD":
                icon = R.drawable.w_dgold;
                break;
            case "OIL":
                icon = R.drawable.w_oil;
                break;
            case "OILRUB":
                icon = R.drawable.w_oilrub;
                break;
            case "BUSD":
                icon = R.drawable.w_busd;
                break;
            case "CUSD":
                icon = R.drawable.w_cusd;
                break;
            case "BEUR":
                icon = R.drawable.w_beur;
                break;
            case "CEUR":
                icon = R.drawable.w_ceur;
                break;
            case "USDEUR":
                icon = R.drawable.w_eurusd;
                break;
            case "CCNY":
                icon = R.drawable.w_ccny;
                break;
            case "BCNY":
                icon = R.drawable.w_bcny;
                break;
            case "CNYUSD":
                icon = R.drawable.w_cnyusd;
                break;
            case "BTC":
                icon = R.drawable.w_btc;
                break;
            case "BTCRUB":
                icon = R.drawable.w_btcrub;
                break;
            case "ETH":
                icon = R.drawable.w_eth;
                break;
            case "ETHRUB":
                icon = R.drawable.w_ethrub;
                break;
            case "BCH":
                icon = R.drawable.w_bch;
                break;
            case "LTC":
                icon = R.drawable.w_ltc;
                break;
            case "DASH":
                icon = R.drawable.w_dash;
                break;
            case "EOS":
                icon = R.drawable.w_eos;
                break;
            default:
                icon = 0;
        }
        return icon;
    }

    /**
     * Fills box 1, 2 or 3. View ids are looked up by name at runtime, such as "twChange2", so the
     * layout must define each name with its box suffix. When the rate has no data, the box keeps
     * its layout content and only an error is logged.
     */
    private static void setCurrencyBox(int boxNum, ThreeValuesWidgetPrefs widgetPrefs, RemoteViews views,
                                        Context context) {
        int exchangeRateId = context.getResources().getIdentifier("twExchangeRateValue" + boxNum,
                "id",context.getPackageName());
        int changeId = context.getResources().getIdentifier("twChange" + boxNum,
                "id",context.getPackageName());
        int markId = context.getResources().getIdentifier("twMark" + boxNum,
                "id",context.getPackageName());
        int iconId = context.getResources().getIdentifier("twIcon" + boxNum,
                "id",context.getPackageName());
        String currency = widgetPrefs.getCurrency(boxNum);
        views.setContentDescription(iconId, widgetPrefs.getCurrencyTitle(boxNum));
        // set icon
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        views.setImageViewResource(iconId, getIconImage(currency));

        // The returned map is read for "value", "change" and "color". A null map skips all text
        // and colour updates for this box.
        HashMap<String, String> result = Tools.getJsonValues(context, currency);
        if (result != null) {
            String change = result.get("change");
            // Only these three codes get the rouble sign appended to the change text.
            if (currency.equals("BUSD") || currency.equals("BEUR") || currency.equals("BCNY"))
                change = change + context.getResources().getString(R.string.rouble_sign);
            views.setTextViewText(exchangeRateId, result.get("value"));
            views.setTextViewText(changeId, change);
            int theme_id = widgetPrefs.getThemeId();
            // The theme sets the default text colour: black for theme 0 and dark_default
            // otherwise. Only "red" and "green" replace it with the rate colour. Any other colour
            // value keeps it and shows the no-change arrow.
            int textColor = ContextCompat.getColor(context, theme_id == 0 ? R.color.black : R.color.dark_default);
            String color = result.get("color");
            if (color != null) {
                int rateColor = Tools.getColorForRate(context, currency, color);
                if (color.equals("red")) {
                    views.setTextViewText(markId, context.getText(R.string.arrow_down));
                    textColor = rateColor;
                } else if (color.equals("green")) {
                    views.setTextViewText(markId, context.getText(R.string.arrow_up));
                    textColor = rateColor;
                } else {
                    views.setTextViewText(markId, context.getText(R.string.arrow_nochange));
                }
            } else {
                // With no colour value, the arrow is cleared and the text keeps the theme colour.
                views.setTextViewText(markId, "");
            }

            views.setTextColor(exchangeRateId, textColor);
            views.setTextColor(changeId, textColor);
            views.setTextColor(markId, textColor);
        } else {
            MyLog.e(TAG, "No values for " + currency);
        }
    }

    /**
     * Rebuilds the full view for one widget from its stored settings and the cached rate data,
     * then pushes it to the launcher.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        String widgetName = "tw" + appWidgetId;
        ThreeValuesWidgetPrefs widgetPrefs = ThreeValuesAppWidgetConfigureActivity.loadWidgetPref(
                context, appWidgetId);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.three_values_app_widget);
        int opacity = widgetPrefs.getOpacity();
        int theme_id = widgetPrefs.getThemeId();
        MyLog.d(TAG, "starting update for widget " + widgetName + "; themeId = " + theme_id);
        // Rounded themes 0 and 1 make the box transparent and draw a rounded drawable in twBg,
        // with opacity applied as the ImageView alpha. Flat themes clear twBg and colour the box
        // with alpha mixed in. Any other theme id leaves both transparent.
        if (theme_id == 0 && widgetPrefs.getRoundedCorners()) {
            views.setInt(R.id.twBox, "setBackgroundColor", Color.TRANSPARENT);
            views.setImageViewResource(R.id.twBg, R.drawable.round_corners);
            // Multiplies before dividing, so integer division loses little. For example, opacity
            // 40 gives 255*40/100 = 102.
            int alpha = 255 * opacity / 100;
            if (opacity < 100) {
                views.setInt(R.id.twBg, "setAlpha", alpha);
            } else {
                views.setInt(R.id.twBg, "setAlpha", 255);
            }
        } else if (theme_id == 1 && widgetPrefs.getRoundedCorners()) {
            views.setInt(R.id.twBox, "setBackgroundColor", Color.TRANSPARENT);
            views.setImageViewResource(R.id.twBg, R.drawable.round_corners_dark);
            int alpha = 255 * opacity / 100;
            if (opacity < 100) {
                views.setInt(R.id.twBg, "setAlpha", alpha);
            } else {
                views.setInt(R.id.twBg, "setAlpha", 255);
            }
        } else if (theme_id == 0) {
            views.setImageViewResource(R.id.twBg, android.R.color.transparent);
            int bgColor = addTransparancyToColor(ContextCompat.getColor(context, R.color.bgmain_white),
                    (float)opacity / 100);
            views.setInt(R.id.twBox, "setBackgroundColor", bgColor);
        } else if (theme_id == 1) {
            views.setImageViewResource(R.id.twBg, android.R.color.transparent);
            int bgColor = addTransparancyToColor(ContextCompat.getColor(context, R.color.bgmain_dark),
                    (float)opacity / 100);
            views.setInt(R.id.twBox, "setBackgroundColor", bgColor);
        } else {
            views.setImageViewResource(R.id.twBg, android.R.color.transparent);
            views.setInt(R.id.twBox, "setBackgroundColor", Color.TRANSPARENT);
        }

        // Boxes are numbered 1 to 3 to match the id suffixes in the layout.
        for (int i = 1; i < 4; i++) {
            setCurrencyBox(i, widgetPrefs, views, context);
        }

        // A tap opens either the widget settings or the main screen
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the same tap preference key as the small widget and defaults to opening the
        // settings.
        boolean openConfig = sPref.getBoolean("pref_key_small_widget_open", true);
        PendingIntent pendingIntent;
        if (openConfig) {
            Intent configIntent = new Intent(context, ThreeValuesAppWidgetConfigureActivity.class);
            configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // A per-widget data URI makes the config intents differ. Intent matching ignores
            // extras, so widgets sharing request code 0 would otherwise share one PendingIntent
            // and its widget id.
            configIntent.setData(Uri.withAppendedPath(Uri.parse("abc://widget/id/"), String.valueOf(appWidgetId)));
            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this intent, so the new
            // extras are used.
            pendingIntent = PendingIntent.getActivity(context, 0, configIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent mainIntent = new Intent(context, MainActivity.class);
            // Needed because the activity is started from outside any task of this app.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntent = PendingIntent.getActivity(context, 0, mainIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        views.setOnClickPendingIntent(R.id.twBox, pendingIntent);
        // A failed push is logged rather than thrown, so the callers' loops continue with the
        // other widgets.
        try {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Exception e) {
            MyLog.e(TAG, "Cannot show widget", e);
        }
    }

    /**
     * Redraws every placed instance of this provider from the current stored data.
     */
    public static void updateMyWidget(Context context) {
        ComponentName componentName = new ComponentName(context, ThreeValuesAppWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        if (appWidgetIds.length > 0) {
            for (int widgetId : appWidgetIds) {
                updateAppWidget(context, appWidgetManager, widgetId);
            }
        }
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        if (ServerUpdate.isUpdateNeeded(context)) {
            // A fetch is queued only when ServerUpdate.isUpdateNeeded reports true. The redraw
            // below runs either way, using the cached data.
            Intent service = ServerUpdate.getUpdateIntent(context, TAG + "; action=onUpdate");
            UpdateStarter.enqueueWork(context, service);
        }
        // Redraws at once without waiting for the queued fetch.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Deletes the stored settings of each removed widget.
        for (int widgetId : appWidgetIds) {
            ThreeValuesAppWidgetConfigureActivity.deleteWidgetPref(context, widgetId);
        }
        // Reschedules periodic updates after the set of placed widgets changes.
        UpdateStarter.scheduleWidgetUpdates(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Reschedules periodic updates once the last instance of this widget is gone.
        UpdateStarter.scheduleWidgetUpdates(context);
    }

    @Override
    public void onEnabled (Context context) {
        super.onEnabled(context);
        // update data
        Intent service = ServerUpdate.getUpdateIntent(context, TAG + "; action=Enable Homescreen widget");
        // Unlike onUpdate, this queues a fetch without checking whether one is needed, then
        // schedules periodic updates.
        UpdateStarter.enqueueWork(context, service);

        UpdateStarter.scheduleWidgetUpdates(context);
    }
}
