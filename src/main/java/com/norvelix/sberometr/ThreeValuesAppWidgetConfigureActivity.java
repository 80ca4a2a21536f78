/*
 * Lets the user configure one three-value widget instance and saves that configuration. The user
 * picks three rate entries and a background theme through single-choice dialogs, and sets a
 * rounded-corners flag and an opacity. onCreate takes the widget id from the launching intent,
 * loads any saved settings (or defaults), and maps each stored currency code back to an index in
 * the resource arrays to label the buttons. selectedPositions is the state shared by onCreate,
 * dialog, itemSelected and the save listener. The save listener stores the selections in
 * SharedPreferences under keys that end in the widget id, refreshes that widget and returns the id
 * to the host. The static load, save and delete helpers need only a Context.
 */
package com.norvelix.sberometr;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.norvelix.sberometr.databinding.ThreeValuesAppWidgetConfigureBinding;

public class ThreeValuesAppWidgetConfigureActivity extends Activity {

    /**
     * Stays INVALID_APPWIDGET_ID until onCreate reads the launching intent; every key the save
     * listener writes and the result it returns use this id.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    SeekBar opacitySeekBar;
    private static final String PREFS_NAME = "com.norvelix.sberometr.ThreeValuesAppWidget";
    /**
     * Each stored key is this prefix, then a field name, then the widget id with no separator; for
     * example "currency1" for widget 42 gives "three_widget_currency142".
     */
    private static final String PREF_PREFIX_KEY = "three_widget_";
    CheckBox roundedCornersCheckBox;

    private static final String TAG = "ThreeValuesAppWidgetConfigureActivity";

    Button[] ratesButton;
    String[] ratesTitles, ratesValues, bgValues;
    Button themesButton;

    /**
     * Slot 0 is an index into bgValues; slots 1 to 3 are indexes into ratesValues and ratesTitles
     * for the first, second and third rate button. The start values {0,0,1,2} match the fallback
     * that onCreate applies when the saved values cannot be shown.
     */
    int[] selectedPositions = new int[]{0, 0, 1, 2};


    /**
     * Reads selectedPositions at click time. It stores the code (ratesValues) and the display
     * title (ratesTitles) found at the same index for each slot, and stores the theme as its index
     * rather than its text.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final Activity context = ThreeValuesAppWidgetConfigureActivity.this;

            int opacity = opacitySeekBar.getProgress();
            ThreeValuesWidgetPrefs widgetPrefs = new ThreeValuesWidgetPrefs(
                    ratesValues[selectedPositions[1]],
                    ratesTitles[selectedPositions[1]],
                    ratesValues[selectedPositions[2]],
                    ratesTitles[selectedPositions[2]],
                    ratesValues[selectedPositions[3]],
                    ratesTitles[selectedPositions[3]],
                    selectedPositions[0],
                    roundedCornersCheckBox.isChecked(),
                    opacity
            );
            // apply() updates the in-memory SharedPreferences at once and writes to disk later, so
            // a read of the same preferences file in this process right after this call sees the
            // new values.
            saveWidgetPref(context, mAppWidgetId, widgetPrefs);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ThreeValuesAppWidget.updateAppWidget(context, appWidgetManager, mAppWidgetId);

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);

            finish();
        }
    };

    /**
     * Removes the same nine keys that saveWidgetPref writes for this id; a key added to the save
     * side must also be added here or it outlives the widget. Removing a key that is absent does
     * nothing.
     */
    static void deleteWidgetPref(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.remove(PREF_PREFIX_KEY + "currency1" + appWidgetId);
        prefs.remove(PREF_PREFIX_KEY + "currency2" + appWidgetId);
        prefs.remove(PREF_PREFIX_KEY + "currency3" + appWidgetId);
        prefs.remove(PREF_PREFIX_KEY + "currency_title1" + appWidgetId);
        prefs.remove(PREF_PREFIX_KEY + "currency_title2" + appWidgetId);
        prefs.remove(PREF_PREFIX_KEY + "currency_title3" + appWidgetId);
        prefs.remove(PREF_PREFIX_KEY + "theme_id" + appWidgetId);
        prefs.remove(PREF_PREFIX_KEY + "rounded_corners" + appWidgetId);
        prefs.remove(PREF_PREFIX_KEY + "opacity" + appWidgetId);
        prefs.apply();
    }

    /**
     * Maps a clicked view to its slot in selectedPositions. Any id other than the theme, rate 3 or
     * rate 2 button falls through to 1, so the rate 1 button and any unknown id both select slot
     * 1.
     */
    private int getIndexByViewId(int id) {
        if (id == R.id.threeWidgetBg) {
            return 0;
        }
        if (id == R.id.twExchangeRate3) {
            return 3;
        }
        if (id == R.id.twExchangeRate2) {
            return 2;
        }
        return 1;
    }

    /**
     * Linear search with equals. When the item is missing or null it returns 0, so an unknown
     * stored code quietly selects the first entry instead of failing.
     */
    static int getPosition(String[] arr, String item) {
        for (int i = 0, length = arr.length; i < length; i++) {
            if (arr[i].equals(item)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The theme button lists bgValues and every other button lists ratesTitles, matching the
     * arrays itemSelected uses for each slot.
     */
    private String[] getTitlesByViewId(int id) {
        if (id == R.id.threeWidgetBg) {
            return bgValues;
        }
        return ratesTitles;
    }

    /**
     * The button array is offset by one from the slot, so slot 3 labels ratesButton[2]. Unlike
     * getIndexByViewId, an unrecognised id changes nothing here.
     */
    private void itemSelected(View view, int index) {
        int id = view.getId();
        if (id == R.id.threeWidgetBg) {
            selectedPositions[0] = index;
            themesButton.setText(bgValues[index]);
        } else if (id == R.id.twExchangeRate3) {
            selectedPositions[3] = index;
            ratesButton[2].setText(ratesTitles[index]);
        } else if (id == R.id.twExchangeRate2) {
            selectedPositions[2] = index;
            ratesButton[1].setText(ratesTitles[index]);
        } else if (id == R.id.twExchangeRate1) {
            selectedPositions[1] = index;
            ratesButton[0].setText(ratesTitles[index]);
        }
    }

    /**
     * currency_title1 serves as the marker that settings were saved for this id. If it is absent,
     * every other stored value is ignored and the no-argument defaults are returned. If it is
     * present, titles 2 and 3 can still come back null when their keys were never written.
     */
    static ThreeValuesWidgetPrefs loadWidgetPref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String currency1 = prefs.getString(PREF_PREFIX_KEY + "currency1" + appWidgetId, "BUSD");
        String currency2 = prefs.getString(PREF_PREFIX_KEY + "currency2" + appWidgetId, "BEUR");
        String currency3 = prefs.getString(PREF_PREFIX_KEY + "currency3" + appWidgetId, "BCNY");
        String currencyTitle1 = prefs.getString(PREF_PREFIX_KEY + "currency_title1" + appWidgetId, null);
        String currencyTitle2 = prefs.getString(PREF_PREFIX_KEY + "currency_title2" + appWidgetId, null);
        String currencyTitle3 = prefs.getString(PREF_PREFIX_KEY + "currency_title3" + appWidgetId, null);
        int themeId = prefs.getInt(PREF_PREFIX_KEY + "theme_id" + appWidgetId, 0);
        int opacity = prefs.getInt(PREF_PREFIX_KEY + "opacity" + appWidgetId, 100);
        boolean roundedCorners = prefs.getBoolean(PREF_PREFIX_KEY + "rounded_corners" + appWidgetId, true);

        if (currencyTitle1 != null) {
            return new ThreeValuesWidgetPrefs(currency1, currencyTitle1, currency2, currencyTitle2, currency3, currencyTitle3, themeId, roundedCorners, opacity);
        } else {
            return new ThreeValuesWidgetPrefs();
        }
    }

    /**
     * Writes all nine keys in one editor so they are applied together. The currency values are
     * codes, and the theme is the index taken from selectedPositions[0].
     */
    static void saveWidgetPref(Context context, int appWidgetId, ThreeValuesWidgetPrefs ratesWidgetPrefs) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_KEY + "currency1" + appWidgetId, ratesWidgetPrefs.getCurrency(1));
        prefs.putString(PREF_PREFIX_KEY + "currency_title1" + appWidgetId, ratesWidgetPrefs.getCurrencyTitle(1));
        prefs.putString(PREF_PREFIX_KEY + "currency2" + appWidgetId, ratesWidgetPrefs.getCurrency(2));
        prefs.putString(PREF_PREFIX_KEY + "currency_title2" + appWidgetId, ratesWidgetPrefs.getCurrencyTitle(2));
        prefs.putString(PREF_PREFIX_KEY + "currency3" + appWidgetId, ratesWidgetPrefs.getCurrency(3));
        prefs.putString(PREF_PREFIX_KEY + "currency_title3" + appWidgetId, ratesWidgetPrefs.getCurrencyTitle(3));
        prefs.putInt(PREF_PREFIX_KEY + "theme_id" + appWidgetId, ratesWidgetPrefs.getThemeId());
        prefs.putBoolean(PREF_PREFIX_KEY + "rounded_corners" + appWidgetId, ratesWidgetPrefs.getRoundedCorners());
        prefs.putInt(PREF_PREFIX_KEY + "opacity" + appWidgetId, ratesWidgetPrefs.getOpacity());
        prefs.apply();
    }

    /**
     * Preselects the entry at the view's current slot, so reopening a dialog shows the last
     * choice. Choosing an entry updates the state and closes the dialog.
     */
    public void dialog(final View view) {
        final String[] titles = getTitlesByViewId(view.getId());
        int index = getIndexByViewId(view.getId());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.range_select_currency));
        // which indexes titles, the same array itemSelected uses for the label, so the stored slot
        // and the text shown stay in step.
        builder.setSingleChoiceItems(titles, selectedPositions[index], (dialog, which) -> {
            itemSelected(view, which);
            dialog.dismiss();
        });

        // The only button is labelled cancel and just dismisses the dialog, leaving
        // selectedPositions as it was.
        builder.setPositiveButton(R.string.cancel, (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);
        // The binding is used only to inflate the layout; views are then found by id.
        setContentView(ThreeValuesAppWidgetConfigureBinding.inflate(getLayoutInflater()).getRoot());

        // Find the widget id from the intent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If this activity was started with an intent without an app widget ID, finish.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        // ratesValues and ratesTitles are read with the same index everywhere, so the two resource
        // arrays must keep the same order and length.
        ratesTitles = getResources().getStringArray(R.array.widget_value_entries);
        ratesValues = getResources().getStringArray(R.array.widget_value_values);
        bgValues = getResources().getStringArray(R.array.widget_theme_titles);

        roundedCornersCheckBox = findViewById(R.id.twRoundCorners);
        opacitySeekBar = findViewById(R.id.twOpacity);

        ratesButton = new Button[]{
                findViewById(R.id.twExchangeRate1),
                findViewById(R.id.twExchangeRate2),
                findViewById(R.id.twExchangeRate3)
        };
        themesButton = findViewById(R.id.threeWidgetBg);

        final Activity context = ThreeValuesAppWidgetConfigureActivity.this;
        ThreeValuesWidgetPrefs ratesWidgetPrefs = loadWidgetPref(context, mAppWidgetId);

        roundedCornersCheckBox.setChecked(ratesWidgetPrefs.getRoundedCorners());
        // SeekBar clamps the progress to its own range, so a stored opacity outside that range is
        // shown at the nearest end.
        opacitySeekBar.setProgress(ratesWidgetPrefs.getOpacity());

        // The theme id is used directly as an index into bgValues, so a stored id beyond the array
        // throws here. So do short rate arrays, because the fallback assumes at least three
        // entries. getPosition never throws for an unknown code. The catch resets all four slots
        // and labels, but keeps the checkbox and seekbar values set above.
        try {
            selectedPositions[0] = ratesWidgetPrefs.getThemeId();
            selectedPositions[1] = getPosition(ratesValues, ratesWidgetPrefs.getCurrency(1));
            selectedPositions[2] = getPosition(ratesValues, ratesWidgetPrefs.getCurrency(2));
            selectedPositions[3] = getPosition(ratesValues, ratesWidgetPrefs.getCurrency(3));
            ratesButton[0].setText(ratesTitles[selectedPositions[1]]);
            ratesButton[1].setText(ratesTitles[selectedPositions[2]]);
            ratesButton[2].setText(ratesTitles[selectedPositions[3]]);
            themesButton.setText(bgValues[selectedPositions[0]]);
        } catch (Exception e) {
            MyLog.e(TAG, "cannot set saved values", e);
            selectedPositions[0] = 0;
            selectedPositions[1] = 0;
            selectedPositions[2] = 1;
            selectedPositions[3] = 2;
            ratesButton[0].setText(ratesTitles[0]);
            ratesButton[1].setText(ratesTitles[1]);
            ratesButton[2].setText(ratesTitles[2]);
            themesButton.setText(bgValues[0]);
        }

        // Attached only after the early finish check, so a launch without a widget id never
        // reaches the save path.
        findViewById(R.id.twSaveBtn).setOnClickListener(mOnClickListener);

    }

}
