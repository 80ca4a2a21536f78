/*
 * Runs the configuration screen for one small home-screen widget. It reads the widget id from the
 * launching intent, loads that widget's saved settings and shows them: a rate and a theme chosen
 * through single-choice dialogs, a rounded-corners checkbox and an opacity seek bar. The add
 * button saves the choices, calls SmallWidget.updateAppWidget to redraw and returns RESULT_OK with
 * the id. The static load, save and delete helpers build keys the same way, so other code can read
 * or clear one widget's settings. selectedPositions carries the dialog choices through to the save
 * handler.
 */
package com.norvelix.sberometr;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

public class SmallWidgetConfigureActivity extends Activity {

    /**
     * Name of the private preferences file that holds the settings of every small widget; each
     * widget is told apart by its id in the key.
     */
    private static final String PREFS_NAME = "com.norvelix.sberometr.SmallWidget";
    /**
     * Keys are this prefix, then a field name, then the widget id. For example, the opacity of
     * widget 7 is stored under "small_widget_opacity7".
     */
    private static final String PREF_PREFIX_KEY = "small_widget_";
    private static final String TAG = "SmallWidgetConfigureActivity";
    String[] ratesTitles;
    String[] ratesValues;
    String[] bgValues;
    CheckBox roundedCorners;
    SeekBar opacitySeekBar;
    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent supplies an id, and onCreate finishes
     * at once in that case.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    Button ratesButton, themesButton;
    /**
     * Slot 0 indexes bgValues. Slot 1 indexes ratesTitles and ratesValues, which are read in
     * parallel, so the same index gives a rate's title and its stored value.
     */
    int[] selectedPositions = {0, 0}; // 0 for themes, 1 for rates

    /**
     * Removes the same five keys that saveSmallWidgetPrefs writes. A new field has to be added
     * here, in save and in load alike. apply() writes to disk asynchronously.
     */
    static void deleteSmallWidgetPrefs(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.remove(PREF_PREFIX_KEY + "currency" + appWidgetId);
        prefs.remove(PREF_PREFIX_KEY + "currency_title" + appWidgetId);
        prefs.remove(PREF_PREFIX_KEY + "theme_id" + appWidgetId);
        prefs.remove(PREF_PREFIX_KEY + "rounded_corners" + appWidgetId);
        prefs.remove(PREF_PREFIX_KEY + "opacity" + appWidgetId);
        prefs.apply();
    }

    /**
     * Any view other than smallWidgetBg is treated as the rates button, slot 1.
     */
    private int getIndexByViewId(int id) {
        if (id == R.id.smallWidgetBg) {
            return 0;
        }
        return 1;
    }
    /**
     * Returns the index of the first element equal to value, or 0 when none matches, so a null or
     * unknown value falls back to the first entry. For example, {"A","B"} with "B" gives 1, and
     * with "C" gives 0.
     */
    static int getPosition(String[] arr, String value) {
        int i = 0;
        for (String val : arr) {
            if (val.equals(value)) {
                return i;
            }
            i++;
        }
        return 0;
    }

    /**
     * The theme button lists bgValues, which are loaded from the theme titles array. Every other
     * view lists the rate titles.
     */
    private String[] getTitlesByViewId(int vId) {
        if (vId == R.id.smallWidgetBg) {
            return bgValues;
        }
        return ratesTitles;
    }

    /**
     * Only records the choice and relabels the button. Nothing is saved until the add button is
     * pressed.
     */
    private void itemSelected(View view, int position) {
        if (view.getId() == R.id.smallWidgetBg) {
            selectedPositions[0] = position;
            themesButton.setText(bgValues[position]);
        } else {
            selectedPositions[1] = position;
            ratesButton.setText(ratesTitles[position]);
        }
    }

    /**
     * Uses the stored set only when both currency and currency title exist. Otherwise it returns
     * the no-argument defaults, which ignore any stored theme, opacity or corner values. Missing
     * keys read as theme 0, opacity 100 and rounded corners on.
     */
    static SmallWidgetPrefs loadSmallWidgetPrefs(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String currency = prefs.getString(PREF_PREFIX_KEY + "currency" + appWidgetId, null);
        String currencyTitle = prefs.getString(PREF_PREFIX_KEY + "currency_title" + appWidgetId, null);
        int themeId = prefs.getInt(PREF_PREFIX_KEY + "theme_id" + appWidgetId, 0);
        int opacity = prefs.getInt(PREF_PREFIX_KEY + "opacity" + appWidgetId, 100);
        boolean roundedCorners = prefs.getBoolean(PREF_PREFIX_KEY + "rounded_corners" + appWidgetId, true);
        if (currency != null && currencyTitle != null) {
            return new SmallWidgetPrefs(currency, currencyTitle, themeId, roundedCorners, opacity);
        } else {
            return new SmallWidgetPrefs();
        }
    }


    /**
     * apply() updates the in-memory preferences at once and writes to disk later. This lets a
     * widget redraw that runs right after the save read the new values.
     */
    static void saveSmallWidgetPrefs(Context context, int appWidgetId, SmallWidgetPrefs widgetPrefs) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_KEY + "currency" + appWidgetId, widgetPrefs.getCurrency());
        prefs.putString(PREF_PREFIX_KEY + "currency_title" + appWidgetId, widgetPrefs.getCurrencyTitle());
        prefs.putInt(PREF_PREFIX_KEY + "theme_id" + appWidgetId, widgetPrefs.getThemeId());
        prefs.putBoolean(PREF_PREFIX_KEY + "rounded_corners" + appWidgetId, widgetPrefs.getRoundedCorners());
        prefs.putInt(PREF_PREFIX_KEY + "opacity" + appWidgetId, widgetPrefs.getOpacity());
        prefs.apply();
    }

    /**
     * Click handler shared by the rate and theme buttons. It opens a single-choice list with the
     * button's current slot pre-checked. Tapping an item stores it and closes the dialog. The
     * positive button, labelled cancel, only closes the dialog and leaves the selection unchanged.
     */
    public void dialog(View view) {
        String[] titles = getTitlesByViewId(view.getId());
        int index = getIndexByViewId(view.getId());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.range_select_currency));
        builder.setSingleChoiceItems(titles, selectedPositions[index], new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                itemSelected(view, item);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so that backing out or the early finish below reports a cancelled
        // configuration to the host.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.small_widget_configure);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Settings are keyed by widget id, so without a valid id there is nothing to configure.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {finish(); return;}

        ratesTitles = getResources().getStringArray(R.array.widget_value_entries);
        ratesValues = getResources().getStringArray(R.array.widget_value_values);
        bgValues = getResources().getStringArray(R.array.widget_theme_titles);
        roundedCorners = findViewById(R.id.smallWidgetRound);
        opacitySeekBar = findViewById(R.id.seekBarSmall);
        ratesButton = findViewById(R.id.smallWidgetCurrency);
        themesButton = findViewById(R.id.smallWidgetBg);
        // Loaded after the views are found, because its values seed the checkbox, the seek bar and
        // both slots.
        SmallWidgetPrefs prefs = loadSmallWidgetPrefs(this, mAppWidgetId);
        Log.i("SmallWidget" + mAppWidgetId, "currency=" + prefs.getCurrency());
        roundedCorners.setChecked(prefs.getRoundedCorners());
        opacitySeekBar.setProgress(prefs.getOpacity());
        // A stored theme id outside bgValues throws an index error. The catch then resets both
        // slots and labels to the first entries. An unknown currency does not throw, because
        // getPosition already returns 0.
        try {
            selectedPositions[1] = getPosition(ratesValues, prefs.getCurrency());
            selectedPositions[0] = prefs.getThemeId();
            ratesButton.setText(ratesTitles[selectedPositions[1]]);
            themesButton.setText(bgValues[selectedPositions[0]]);
        } catch (Exception e) {
            MyLog.e(TAG, "cannot set saved values");
            selectedPositions[1] = 0;
            selectedPositions[0] = 0;
            ratesButton.setText(ratesTitles[0]);
            themesButton.setText(bgValues[0]);
        }

        // Registered only after a valid id is known, so the save handler always has one.
        findViewById(R.id.add_button).setOnClickListener(mOnClickListener);
    }

    /**
     * Saves the current choices, redraws the widget and confirms the configuration. The theme slot
     * index is stored as the theme id, and the rate value and title come from the same index.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            final Context context = SmallWidgetConfigureActivity.this;
            roundedCorners = findViewById(R.id.smallWidgetRound);
            int ratesPosition = selectedPositions[1];
            int opacity = opacitySeekBar.getProgress();
            SmallWidgetPrefs prefs = new SmallWidgetPrefs(ratesValues[ratesPosition], ratesTitles[ratesPosition],
                    selectedPositions[0], roundedCorners.isChecked(), opacity);
            // Must come before the redraw, which reads the settings back from preferences.
            saveSmallWidgetPrefs(context, mAppWidgetId, prefs);
            SmallWidget.updateAppWidget(context, AppWidgetManager.getInstance(context),
                    mAppWidgetId);
            // The result must carry the widget id with RESULT_OK for the host to keep the widget.
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };
}
