/*
 * Drives the home-screen rates widget. onUpdate and updateMyWidget either queue a server refresh
 * through UpdateStarter when ServerUpdate reports stale data, or copy the cached angle and market
 * time into static fields and rebuild the views. updateViews creates a fresh RemoteViews in the
 * shared static widgetViews, applies the theme background and transparency, and fills the two rate
 * columns through updateRates. It then stamps the last-update label and draws five rotated arrow
 * bitmaps before pushing the result to all placed instances of this provider. Because the static
 * fields are shared, updateRates must run only after updateViews has created widgetViews.
 * startAnimation and stopAnimation swap between the single main arrow and a flipper view.
 */
package com.norvelix.sberometr;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.norvelix.sberometr.Utils.Tools;

import java.util.Date;
import java.util.HashMap;

/**
 * Implementation of home screen widget
 */
public class SberometrWidgetApp extends AppWidgetProvider {
    private static final String TAG = "SberometrWidget";
    /**
     * Shared RemoteViews that updateViews recreates on each refresh and updateRates writes into,
     * so updateRates depends on updateViews having set it first.
     */
    private static RemoteViews widgetViews;
    /**
     * Gauge position taken from RatesStructure.currentAngle; updateViews multiplies it by the
     * widget_anim_max_angle resource to get the arrow rotation in degrees.
     */
    private static float currentAngle;
    /**
     * Time of the last market data in milliseconds since the epoch, shown in the last-update
     * label.
     */
    private static long lastMarketUpdate;

    public SberometrWidgetApp() {
    }

    /**
     * Replaces the alpha byte of an ARGB colour with the transparency scaled to 0..255 by
     * truncation, e.g. 0.5 gives 127 (7f), so opaque white 0xffffffff becomes #7fffffff.
     * substring(2) drops the old alpha only when toHexString yields eight digits, which holds when
     * the source alpha is at least 0x10.
     */
    private static int addTransparancyToColor(int color, float transparency) {
        int transHex = (int) (transparency * 255.0F);
        MyLog.d(TAG, "trans converted: " + Integer.toHexString(transHex));
        // alpha must always be two hex digits for a valid #AARRGGBB string
        return Color.parseColor("#" + String.format("%02x", transHex) + Integer.toHexString(color).substring(2));
    }

    /**
     * Maps the saved widget theme to its layout, with any theme other than TRANSPARENT or DARK
     * falling to the light layout; every method here that builds RemoteViews calls it, so all
     * pushes target the same layout.
     */
    public static int getWidgetLayout(Context context) {
        MyPreferences.WidgetTheme widgetTheme = MyPreferences.getWidgetTheme(context);

        switch (widgetTheme) {
            case TRANSPARENT:
                return R.layout.sberometer_widget_trans;
            case DARK:
                return R.layout.sberometer_widget_dark;
            default:
            case LIGHT:
                return R.layout.sberometer_widget;
        }
    }

    /**
     * Returns the widget drawable for a rate code, or 0 for any code not listed, and
     * setCurrencyIcon passes that value on unchanged; note that USDEUR maps to the w_eurusd
     * drawable.
     */
    private static int getIconImage(String code) {
        switch (code) {
            case "BTC":
                return R.drawable.w_btc;
            case "ETH":
                return R.drawable.w_eth;
            case "BCH":
                return R.drawable.w_bch;
            case "LTC":
                return R.drawable.w_ltc;
            case "DASH":
                return R.drawable.w_dash;
            case "EOS":
                return R.drawable.w_eos;
            case "RGOLD":
                return R.drawable.w_rgold;
            case "DGOLD":
                return R.drawable.w_dgold;
            case "OIL":
                return R.drawable.w_oil;
            case "OILRUB":
                return R.drawable.w_oilrub;
            case "BUSD":
                return R.drawable.w_busd;
            case "BEUR":
                return R.drawable.w_beur;
            case "BCNY":
                return R.drawable.w_bcny;
            case "CUSD":
                return R.drawable.w_cusd;
            case "CEUR":
                return R.drawable.w_ceur;
            case "CCNY":
                return R.drawable.w_ccny;
            case "BTCRUB":
                return R.drawable.w_btcrub;
            case "ETHRUB":
                return R.drawable.w_ethrub;
            case "CNYUSD":
                return R.drawable.w_cnyusd;
            case "USDEUR":
                return R.drawable.w_eurusd;
            case "RTSI":
                return R.drawable.w_rtsi;
            case "IMOEX":
                return R.drawable.w_imoex;
        }
        return 0;
    }

    /**
     * Rotates the arrow about a pivot at the horizontal centre and 30% of the height above the
     * bottom edge, drawing onto a new transparent bitmap of the same size, so any part rotated
     * outside the bounds is clipped rather than enlarging the image. For a 100x200 arrow the pivot
     * is (50, 140).
     */
    private static Bitmap getRotatedBitmap(Bitmap bitmap, float angle) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(angle, w / 2f, h - (int) Math.round(h * 0.3));
        Bitmap output_bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas bmOverlay = new Canvas(output_bitmap);
        bmOverlay.drawBitmap(bitmap, matrix, null);
        return output_bitmap;
    }

    public static void hideLoadingBar(Context context) {
    }

    /**
     * Turns on AppCompat vector loading from resources before setting the image; updateRates
     * passes the cell background view as resid, so the icon lands in that view.
     */
    private static void setCurrencyIcon(int resid, RemoteViews views, Context context, String code) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        views.setImageViewResource(resid, getIconImage(code));
    }

    public static void showLoadingBar(Context context) {
    }

    /**
     * Hides the static main arrow and shows the flipper, pushing a new RemoteViews that carries
     * only these two visibility changes to all instances.
     */
    public static void startAnimation(Context context) {
        int interval;
        MyLog.d(TAG, "Start animation");
        RemoteViews views = new RemoteViews(context.getPackageName(), getWidgetLayout(context));
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName widget = new ComponentName(context, SberometrWidgetApp.class);

        interval = context.getResources().getInteger(R.integer.widget_anim_interval);
        views.setInt(R.id.ic_arrow_main, "setVisibility", View.GONE);
        views.setInt(R.id.animWidgetFlipper, "setVisibility", View.VISIBLE);
        appWidgetManager.updateAppWidget(widget, views);
    }

    /**
     * Reverse of startAnimation: main arrow visible, flipper gone, again through a new RemoteViews
     * pushed to all instances.
     */
    public static void stopAnimation(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getWidgetLayout(context));
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName widget = new ComponentName(context, SberometrWidgetApp.class);
        views.setInt(R.id.ic_arrow_main, "setVisibility", View.VISIBLE);
        views.setInt(R.id.animWidgetFlipper, "setVisibility", View.GONE);
        appWidgetManager.updateAppWidget(widget, views);
    }

    /**
     * Sets the progress bar visibility with the same pattern of a fresh RemoteViews pushed to all
     * instances.
     */
    private static void toggleLoadingBar(Context context, boolean show) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getWidgetLayout(context));
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName widget = new ComponentName(context, SberometrWidgetApp.class);
        int visibility = show ? View.VISIBLE : View.GONE;
        views.setInt(R.id.widget_progressBar, "setVisibility", visibility);
        appWidgetManager.updateAppWidget(widget, views);
    }

    /**
     * Either queues a server refresh and does not redraw now, or parses the cached values into the
     * static fields and redraws. Any exception, for instance from a null or non-numeric cached
     * angle or time, is logged, and the widget keeps whatever it showed before.
     */
    public static void updateMyWidget(Context context) {
        try {
            if (ServerUpdate.isUpdateNeeded(context)) {
                MyLog.d(TAG, "Data is outdated, starting update from server");
                UpdateStarter.enqueueWork(context, ServerUpdate.getUpdateIntent(context, "SberometrWidget; action=onUpdate"));
            } else {
                MyLog.d(TAG, "Data is ok, update fields");
                currentAngle = Float.parseFloat(RatesStructure.currentAngle);
                // The cached time is in Unix seconds; multiplying by 1000 gives the milliseconds
                // that Date expects in updateViews.
                lastMarketUpdate = Long.parseLong(RatesStructure.MarketNow.time) * 1000;
                updateViews(context);
            }
        } catch (Exception ex) {
            MyLog.e(TAG, "Update Exception in SberometrWidget", ex);
        }
    }

    /**
     * Method for filling concrete fields of our rates with supplied values
     *
     * @param context  - application context
     * @param code     - all-uppercase code of our currency/commodity, e.g. "BUSD"
     * @param rate     - value which will be put in a fields
     * @param state    - color of the change: "green", "red" or empty
     * @param markup   - change since last trade day
     * @param layout   - widget layout resource
     * @param column   - column number (1 = left, 2 = right)
     */
    private static void updateRates(Context context, String code, String rate, String state, String markup, int layout, int column) {
        MyLog.d(TAG, "Setting data for " + code + "=" + rate);
        // Column 1 writes into the Usd view IDs and column 2 into the Eur IDs; these are only the
        // two slots, whatever code is shown in them.
        int textID = R.id.widgetUsdTxt;
        int markID = R.id.widgetUsdMark;
        int changeID = R.id.widgetUsdChange;
        int iconID = (column == 2) ? R.id.rightCellBg : R.id.leftCellBg;
        int textColor;
        String mark;

        // Forces the cell visible on every call, so a cell with data always appears.
        widgetViews.setInt(iconID, "setVisibility", View.VISIBLE);

        // Only these three codes get the rouble_sign string appended to their change text, so
        // "+1.25" is shown with the sign after it.
        if (code.equals("BUSD") || code.equals("BEUR") || code.equals("BCNY")) {
            markup = markup + context.getResources().getString(R.string.rouble_sign);
        }
        if (column == 2) {
            textID = R.id.widgetEurTxt;
            markID = R.id.widgetEurMark;
            changeID = R.id.widgetEurChange;
        }
        // Null becomes empty so the equals checks below cannot throw; any state other than green
        // or red takes the no-change branch.
        if (state == null || state.isEmpty()) state = "";

        // Tools picks the colour for green or red; for any other state this value is overwritten
        // below with a neutral colour.
        textColor = Tools.getColorForRate(context, code, state);

        if (state.equals("green")) {
            mark = context.getString(R.string.arrow_up);
        } else if (state.equals("red")) {
            mark = context.getString(R.string.arrow_down);
        } else {
            mark = context.getString(R.string.arrow_nochange);
            // Neutral colour is black on the light layout and dark_default on the dark and
            // transparent layouts.
            if (layout != R.layout.sberometer_widget) {
                textColor = ContextCompat.getColor(context, R.color.dark_default);
            } else {
                textColor = ContextCompat.getColor(context, R.color.black);
            }
        }

        widgetViews.setTextViewText(textID, rate);
        widgetViews.setTextViewText(changeID, markup);
        widgetViews.setTextColor(textID, textColor);
        widgetViews.setTextColor(changeID, textColor);
        widgetViews.setTextViewText(markID, mark);
        widgetViews.setTextColor(markID, textColor);

        setCurrencyIcon(iconID, widgetViews, context, code);
    }

    /**
     * Builds the widget in two pushes. The first carries the click intent and a visible progress
     * bar. The second carries the same object after theme, rates, time label and arrows are added
     * and the progress bar is hidden. It returns at once when no instance of this provider is
     * placed.
     */
    private static void updateViews(Context context) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName widget = new ComponentName(context, SberometrWidgetApp.class);
        int[] ids = appWidgetManager.getAppWidgetIds(widget);

        if (ids.length < 1) {
            MyLog.d(TAG, "No widgets found");
            return;
        }

        MyLog.d(TAG, "Resetting fields");
        int layout = getWidgetLayout(context);
        // Replaces the shared widgetViews, so the updateRates calls below write into this new
        // object.
        widgetViews = new RemoteViews(context.getPackageName(), layout);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int requestCode = 0;
        // Recent Android versions demand an explicit mutability flag; FLAG_UPDATE_CURRENT keeps a
        // single PendingIntent for request code 0 and refreshes its extras.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, flags);
        widgetViews.setOnClickPendingIntent(R.id.widgetMainBox, pendingIntent);
        widgetViews.setInt(R.id.widget_progressBar, "setVisibility", View.VISIBLE);
        // First push, so the progress bar shows while backgrounds, rates and bitmaps are prepared.
        appWidgetManager.updateAppWidget(widget, widgetViews);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        MyPreferences.WidgetTheme theme = MyPreferences.getWidgetTheme(context);
        // Rounded corners default to on when the preference was never set.
        boolean isRoundedCorners = settings.getBoolean("pref_key_roundedcorners", true);
        // Treated as a percentage, where 100 means fully opaque.
        int trans = MyPreferences.getWidgetTransparancy(context);
        int bgColor;
        int newAlpha;

        // With rounded corners the background is an image whose alpha carries the transparency,
        // e.g. trans 40 gives 40*255/100 = 102; any value of 100 or more is set to 255.
        if (isRoundedCorners && theme == MyPreferences.WidgetTheme.LIGHT) {
            widgetViews.setInt(R.id.widgetMainBox, "setBackgroundColor", Color.TRANSPARENT);
            widgetViews.setImageViewResource(R.id.widgetBg, R.drawable.round_corners);
            newAlpha = trans * 255 / 100;
            if (trans < 100) {
                widgetViews.setInt(R.id.widgetBg, "setAlpha", newAlpha);
            } else {
                widgetViews.setInt(R.id.widgetBg, "setAlpha", 255);
            }
        } else if (!isRoundedCorners && theme == MyPreferences.WidgetTheme.LIGHT) {
            // Without rounded corners the image is cleared and the transparency goes into the
            // box's background colour instead, e.g. trans 40 passes 0.4 and yields alpha 102.
            widgetViews.setImageViewResource(R.id.widgetBg, android.R.color.transparent);
            bgColor = addTransparancyToColor( ContextCompat.getColor(context, R.color.bgmain_white), (trans / 100.f));
            widgetViews.setInt(R.id.widgetMainBox, "setBackgroundColor", bgColor);
        } else if (isRoundedCorners && theme == MyPreferences.WidgetTheme.DARK) {
            widgetViews.setInt(R.id.widgetMainBox, "setBackgroundColor", Color.TRANSPARENT);
            widgetViews.setImageViewResource(R.id.widgetBg, R.drawable.round_corners_dark);
            newAlpha = trans * 255 / 100;
            if (trans < 100) {
                widgetViews.setInt(R.id.widgetBg, "setAlpha", newAlpha);
            } else {
                widgetViews.setInt(R.id.widgetBg, "setAlpha", 255);
            }
        } else if (!isRoundedCorners && theme == MyPreferences.WidgetTheme.DARK) {
            widgetViews.setImageViewResource(R.id.widgetBg, android.R.color.transparent);
            bgColor = addTransparancyToColor( ContextCompat.getColor(context, R.color.bgmain_dark), (trans / 100.f));
            widgetViews.setInt(R.id.widgetMainBox, "setBackgroundColor", bgColor);
        } else {
            widgetViews.setImageViewResource(R.id.widgetBg, android.R.color.transparent);
            widgetViews.setInt(R.id.widgetMainBox, "setBackgroundColor", Color.TRANSPARENT);
        }

        // Left and right codes default to BUSD and BEUR when unset.
        String codeLeft = settings.getString("pref_key_widget_left", "BUSD");
        String codeRight = settings.getString("pref_key_widget_right", "BEUR");

        String[] pairsList = new String[] {codeLeft, codeRight};

        // cnt advances only for codes that have data, so if the left code has none, the right code
        // is drawn in column 1.
        int cnt = 1;
        for (String code : pairsList) {
            HashMap<String,String> rateList = Tools.getJsonValues(context, code);
            if (rateList == null) continue;
            // The number of decimals depends on both the code and the raw value string.
            int rounding = Tools.getAppropriateRoundingFor(code, rateList.get("value"));
            String change = rateList.get("change");
            String value = Tools.rounding(rateList.get("value"), rounding);
            updateRates(context, code, value, rateList.get("color"), change, layout, cnt++);
        }
        Date marketDate = new Date(lastMarketUpdate);
        Date nowDate = new Date();
        String marketTime = context.getResources().getString(R.string.widget_last_update) + " ";
        // Shows only kk:mm when the day of month of the market date equals today's, otherwise the
        // full date and time; only the day number is compared.
        if (DateFormat.format("dd", marketDate).equals(DateFormat.format("dd", nowDate))) {
            marketTime += DateFormat.format("kk:mm", marketDate);
        } else {
            marketTime += DateFormat.format("dd.MM.yy kk:mm", marketDate);
        }

        // The last-update label is made visible only once its text is set just below.
        widgetViews.setViewVisibility(R.id.widget_progressBar, View.GONE);
        widgetViews.setViewVisibility(R.id.widget_last_update, View.VISIBLE);
        widgetViews.setTextViewText(R.id.widget_last_update, marketTime);

        // =========
        // ANIMATION
        // =========
        // 5 arrows
        int[] baseAngles = new int[] {-7, 7, -4, 4, 0};
        // Stays 0, an upright arrow, if reading the max-angle resource throws.
        float startAngle = 0;

        try {
            // For example, currentAngle 0.5 with a max-angle resource of 40 gives 20 degrees.
            startAngle = currentAngle * context.getResources().getInteger(R.integer.widget_anim_max_angle);
        } catch (Exception ex) {
            MyLog.e(TAG, "Error in counting startAngle. currentAngle = " + currentAngle, ex);
        }

        Bitmap arrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_arrow);
        try {
            int i = 0;
            Bitmap arrowRotated = null;
            // Each arrow view is looked up by the names ic_arrow0 to ic_arrow4 and gets its base
            // offset added to startAngle, so the five arrows fan out at -7, +7, -4, +4 and 0
            // degrees around the target.
            for (int baseAngle : baseAngles) {
                int imageID = context.getResources().getIdentifier("ic_arrow" + i, "id", context.getPackageName());
                float finalAngle = baseAngle + startAngle;
                arrowRotated = getRotatedBitmap(arrow, finalAngle);
                widgetViews.setImageViewBitmap(imageID, arrowRotated);
                i++;
            }
            // The main arrow reuses the last bitmap, whose base offset is 0, so it points exactly
            // at startAngle.
            widgetViews.setImageViewBitmap(R.id.ic_arrow_main, arrowRotated);
        } catch (Exception ex) {
            MyLog.e(TAG, "Images creation error", ex);
        }
        widgetViews.setInt(R.id.widget_progressBar, "setVisibility", View.GONE);

        MyLog.d(TAG, "setting RemoteViews to widget");
        // Second push replaces the progress-only views with the full widget.
        appWidgetManager.updateAppWidget(widget, widgetViews);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        MyLog.d(TAG, "onDisabled");
        // Runs when the last instance is removed and calls the same scheduleWidgetUpdates as
        // onEnabled.
        UpdateStarter.scheduleWidgetUpdates(context);
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // When the first instance is placed, queues an immediate server load and then schedules
        // periodic updates.
        UpdateStarter.enqueueWork(context, ServerUpdate.getUpdateIntent(context, "SberometrWidget; action=Enable Homescreen widget"));
        UpdateStarter.scheduleWidgetUpdates(context);
        MyLog.d(TAG, "onEnabled");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        MyLog.d(TAG, "onUpdate");
        // Starts ServerUpdate.loadData, then updateMyWidget decides through isUpdateNeeded whether
        // to redraw from cached data or queue a refresh.
        new ServerUpdate(context).loadData();
        updateMyWidget(context);
    }
}
