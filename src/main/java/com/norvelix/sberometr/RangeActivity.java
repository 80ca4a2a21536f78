/*
 * Lets the user set per-currency rate alerts. A currency chosen from a dialog fills the min and
 * max fields, and addClick passes them through validation against the current rate before posting
 * them with the notification token to the server's set_ranges call. Each onResume, when online,
 * reloads all saved ranges from get_ranges. Both server replies update the shared rangeRecords
 * map, keyed by the symbols from the widget_value_values resource array, and then rebuild the list
 * of active ranges. A bound of zero means that side is unset, and onCreate must run before any
 * lookup because it loads the arrays and seeds a record for every symbol.
 */
package com.norvelix.sberometr;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.norvelix.sberometr.Utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RangeActivity extends MyAppCompatActivity {
    private static final String TAG = "RangeActivity";

    /**
     * Static, so the chosen index outlives the activity and onCreate reopens the screen on the
     * last currency. It indexes both currencySymbols and currencyTitles.
     */
    public static int selectedElement = 0;

    Button currencyBtn; // название валюты

    EditText rangeMinVal;
    EditText rangeMaxVal;
    /**
     * From onCreate on there is one record per resource symbol, so get with a known symbol never
     * returns null. Server currency names are mapped to these keys with localSymbol.
     */
    Map<String, RangeRecord> rangeRecords = new HashMap<>(); // данный из API
    ProgressBar progressBar;
    /**
     * currencyTitles and currencySymbols are parallel arrays: index i of one names the same
     * currency as index i of the other.
     */
    String[] currencyTitles;
    String[] currencySymbols;
    Button addBtn;

    private void alert(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns false and shows a snackbar on the first broken rule. Zero stands for an unset bound,
     * so at least one bound must be positive and neither may be negative. A set max must not be
     * below min, and the two must differ. A set max must be at or above the current rate and a set
     * min at or below it. With a rate of 90, min 95 is refused while min 85 with max 0 passes. A
     * failed rate lookup gives 0, so any positive min is then refused.
     */
    private boolean checkValues(String currencySymbol, Double min, Double max) {

        double actualValue = getCurrentValueForCurrency(currencySymbol);
        MyLog.d(TAG, currencySymbol + " = " + actualValue);

        getAppropriateStep(actualValue);

        if (min == 0 && max == 0) {
            showError("Курс введен неверно, должно быть хотя бы одно значение");
            return false;
        }

        if (min < 0 || max < 0 || (max > 0 && max < min) || min.equals(max)) {
            showError("Курс введен неверно, скорректируйте значения");
            return false;
        }

        if (max > 0 && max < actualValue) {
            showError("Верхний диапазон должен быть больше текущего курса " + actualValue);
            return false;
        }

        if (min > 0 && min > actualValue) {
            showError("Нижний диапазон должен быть меньше текущего курса " + actualValue);
            return false;
        }

        return true;

    }

    /**
     * Rebuilds the adapter from scratch on every call, walking currencySymbols and adding a line
     * for each non-empty record. Each line is inserted at index 0, so the list shows currencies in
     * reverse resource order. The header is only made visible here, once some record is non-empty.
     */
    private void fillInListView() {
        ListView addedRangeList = findViewById(R.id.addedRanges);

        if (addedRangeList != null) {

            TextView addedTitle = findViewById(R.id.addedTitle);

            ArrayList<String> list = new ArrayList<String>();
            ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.range_list_item, list);
            addedRangeList.setAdapter(adapter);

            for (String s : currencySymbols) {

                RangeRecord rangeRecord = rangeRecords.get(s);

                if (!rangeRecord.isEmpty()) {
                    addedTitle.setVisibility(View.VISIBLE);

                    double min = rangeRecord.getMin();
                    double max = rangeRecord.getMax();
                    String list_str = "";
                    String title;

                    // USD and EUR get fixed titles instead of the resource ones; other symbols
                    // look up their title by index.
                    if (s.equals("USD")) {
                        title = "Доллар США";
                    } else if (s.equals("EUR")) {
                        title = "Евро";
                    } else {
                        title = getTitleByCurrencySymbol(s);
                    }

                    // Builds a sentence saying the currency becomes cheaper than min and/or dearer
                    // than max, leaving out whichever bound is zero. Each number is rounded to the
                    // decimals from getRounding.
                    list_str += title + " станет ";
                    if (min > 0) {
                        list_str += "дешевле " + Tools.rounding("" + min, getRounding(min));
                        if (max > 0) {
                            list_str += " или ";
                        }
                    }
                    if (max > 0) {
                        list_str += "дороже " + Tools.rounding("" + max, getRounding(max));
                    }

                    list.add(0, list_str);
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Returns 3% of the value rounded up: to whole units above 100, to hundredths below 5,
     * otherwise to tenths. For 92.5 the raw 2.775 becomes ceil(27.75)/10 = 2.8. For 3.2 the raw
     * 0.096 becomes ceil(9.6)/100 = 0.1, and for 150 the raw 4.5 becomes 5.
     */
    private double getAppropriateStep(double value) {
        double step;

        step = value * 0.03;

        if (value > 1000) {
            step = Math.ceil(step);
        } else if (value > 100) {
            step = Math.ceil(step);
        } else if (value < 5) {
            step = Math.ceil(step * 100) / 100;
        } else {
            step = Math.ceil(step * 10) / 10;
        }

        return step;
    }

    /**
     * Symbols ending in RUB are derived as a cross rate: the numeric value for their first three
     * letters times the value stored under BUSD. Other symbols parse the stored string after
     * turning a decimal comma into a dot. Any exception, such as a missing or unparsable value, is
     * logged and yields 0.
     */
    private double getCurrentValueForCurrency(String currency) {
        double value;
        try {
            if (currency.endsWith("RUB")) {
                value = RatesStructure.getValueNum(currency.substring(0, 3));
                value *= RatesStructure.getValueNum("BUSD");
            }
            else {
                value = Double.parseDouble(RatesStructure.getValue(currency).replace(",", "."));
            }
            return value;

        } catch (Exception e) {

            MyLog.e(TAG, "getCurrentValueForCurrency for " + currency + " error", e);
            return 0.d;
        }
    }

    /**
     * Suggests an upper bound one step above the current rate, rounded up: to whole units above
     * 10000, to four decimals below 5, otherwise to two. The result uses a decimal comma to match
     * the input fields.
     */
    private String getNowMaxFor(String currencySymbol) {
        double value;

        value = getCurrentValueForCurrency(currencySymbol);

        value += getAppropriateStep(value);

        if (value > 10000) {
            value = Math.ceil(value);
        } else {
            value = value < 5 ? Math.ceil(value * 10000) / 10000 : Math.ceil(value * 100) / 100;
        }

        return Tools.adoptiveRounding("" + value).replace(".", ",");
    }

    /**
     * Mirrors getNowMaxFor: one step below the current rate, rounded down on the same thresholds,
     * so the suggested bound stays under the rate. A failed lookup gives a rate of 0 and a step of
     * 0, so the suggestion comes from 0.
     */
    private String getNowMinFor(String currencySymbol) {
        double value;

        value = getCurrentValueForCurrency(currencySymbol);

        value -= getAppropriateStep(value);

        if (value > 10000) {
            value = Math.floor(value);
        } else {
            value = value < 5 ? Math.floor(value * 10000) / 10000 : Math.floor(value * 100) / 100;
        }

        return Tools.adoptiveRounding("" + value).replace(".", ",");
    }

    /**
     * Decimal places used when listing a bound, on the same thresholds as the suggested bounds: 0
     * above 10000, 4 below 5, otherwise 2.
     */
    private int getRounding(double value) {

        if (value > 10000) {
            return 0;
        } else if (value < 5.d) {
            return 4;
        } else {
            return 2;
        }
    }

    private String getStepTitle(double value) {
        if (value < 10) {
            return value + " единицу";
        } else {
            return value + " единиц";
        }
    }

    /**
     * Linear search over the parallel arrays; an unknown symbol gives "N/A".
     */
    private String getTitleByCurrencySymbol(String symbol) {
        for (int i = 0; i < currencySymbols.length; i++) {
            if (currencySymbols[i].equals(symbol)) return currencyTitles[i];
        }
        return "N/A";
    }

    /**
     * Also restores the active button colour that saveCurrencyValues greys out, so every finished
     * request returns the add button to its normal look.
     */
    private void hideProgressBar() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        addBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.sber_button));
    }

    /**
     * Called on first show and on each dialog choice, and position must be a valid index into both
     * arrays. With no saved range, the fields are prefilled with suggested bounds around the
     * current rate; otherwise they show the saved bounds. The current-rate label is refreshed
     * last.
     */
    private void itemSelected(Context context, int position) {

        selectedElement = position;
        currencyBtn.setText(currencyTitles[position]);

        addBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.sber_button));

        String currencySymbol = currencySymbols[position];

        RangeRecord rangeRecord = rangeRecords.get(currencySymbol);
        if (rangeRecord == null || rangeRecord.isEmpty()) {
            rangeMinVal.setText(getNowMinFor(currencySymbol));
            rangeMaxVal.setText(getNowMaxFor(currencySymbol));
        } else {
            rangeMinVal.setText(Tools.adoptiveRounding("" + rangeRecord.getMin()).replace(".", ","));
            rangeMaxVal.setText(Tools.adoptiveRounding("" + rangeRecord.getMax()).replace(".", ","));
        }

        setCurrentRate(currencySymbol);
    }

    /**
     * Expects strings whose decimal commas addClick has already turned into dots.
     */
    private void saveCurrencyValues(String currencySymbol, String minStr, String maxStr) {

        Double min;
        Double max;

        try {
            // An empty or unparsable field becomes 0, meaning that bound is unset. So a max of
            // "abc" turns the request into a min-only range.
            min = "".equals(minStr) ? 0 : Double.parseDouble(minStr);
        } catch (Exception e) { //java.lang.NumberFormatException
            min = 0.0d;
        }

        try {
            max = "".equals(maxStr) ? 0 : Double.parseDouble(maxStr);
        } catch (Exception e) { // java.lang.NumberFormatException
            max = 0.0d;
        }

        // Greyed out while the request runs. It is restored on validation failure, when no
        // request can be sent, or by hideProgressBar when the request ends.
        addBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.button_gray));

        if (checkValues(currencySymbol, min, max)) {

            // The notification token identifies the device in both server calls: sent as token
            // here and as id in get_ranges. An empty one stops the send.
            String token = MyPreferences.getNotificationToken(getApplicationContext());

            if (!Tools.isOnline(getApplicationContext())) {
                alert("Отсутствует подключение к сети!");
                addBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.sber_button));
            } else if ("".equals(token)) { // если не сгенерирован токен
                alert("Отсутствует регистрация в Firebase Cloud Message или неустановлен компонент Google Play Services. Попробуйте переустановить приложение.");
                addBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.sber_button));
            } else {

                showProgressBar();

                try {
                    SberApi sberApi = new SberApi();

                    JSONObject postData = new JSONObject();

                    postData.put("currency", currencySymbol);
                    postData.put("token", MyPreferences.getNotificationToken(this));
                    postData.put("min", "" + min);
                    postData.put("max", "" + max);

                    // The listener runs later, when SberApi reports back. The button and progress
                    // bar stay in the busy state until one of its branches calls hideProgressBar.
                    sberApi.get("set_ranges", postData, new SberApi.SberApiListener() {

                        @Override
                        public void onFail(String err) {
                            MyLog.e(TAG, err);
                            hideProgressBar();
                            alert("Ошибка при отправке данных на сервер!");
                        }

                        @Override
                        public void onSuccess(Object data) {
                            try {
                                // The reply is expected to be a single object with currency,
                                // minimum and maximum. The server's values, not the ones sent, are
                                // stored, so the list shows what the server returned.
                                JSONObject currencyData = (JSONObject) data;

                                // The returned currency is mapped to the symbol keys as in
                                // get_ranges, and a response for an unknown key is only logged.
                                String currency = localSymbol(currencyData.getString("currency"));
                                RangeRecord rangeRecord = rangeRecords.get(currency);

                                if (rangeRecord != null) {
                                    rangeRecord.setMax(currencyData.getDouble("maximum"));
                                    rangeRecord.setMin(currencyData.getDouble("minimum"));

                                    rangeRecords.put(currency, rangeRecord);

                                    fillInListView();

                                } else {
                                    MyLog.e(TAG, "rangeRecord is null for currency " + currency + " response: " + currencyData.toString());
                                }
                            } catch (JSONException e) {
                                MyLog.e(TAG, "cannot handle SberApi json response", e);
                            }

                            hideProgressBar();
                        }
                    });
                } catch (JSONException e) {
                    MyLog.e(TAG, "json error", e);
                    hideProgressBar();
                }
            }

            // Logged after any branch above, including when nothing was sent because the device is
            // offline or has no token.
            MyLog.d(TAG, "Entered values for " + currencySymbol + " min=" + min + " AND max=" +  max);

        } else {
            addBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.sber_button));
        }
    }

    /** The local symbol key of a server currency name; other names are returned as they are. */
    private static String localSymbol(String currencyName) {
        if (currencyName.equals("USD")) return "BUSD";
        else if (currencyName.equals("EUR")) return "BEUR";
        else if (currencyName.equals("CNY")) return "BCNY";
        else if (currencyName.equals("EURUSD")) return "USDEUR";
        return currencyName;
    }

    /**
     * Shows the unrounded current rate with its dot turned into a comma; a failed lookup shows
     * 0,0.
     */
    private void setCurrentRate(String currencySymbol) {
        TextView currentRate = findViewById(R.id.currentRateText);

        String value = " " + getCurrentValueForCurrency(currencySymbol);
        value = value.replace(".", ",");

        currentRate.setText(getText(R.string.current_range_rate) + value);
    }

    private void showError(String message) {
        Tools.showErrorSnackbar(findViewById(R.id.linearLayout4), message);
    }

    private void showProgressBar() {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Returns early when any of the four views is missing. While notifications are marked as
     * denied, no range is sent; a dialog offers the system notification settings instead.
     * Otherwise both fields lose focus and the keyboard is hidden before the values are sent for
     * the selected currency, with commas turned into dots.
     */
    public void addClick(View v) {

        if (currencyBtn == null || rangeMinVal == null || rangeMaxVal == null || addBtn == null) return;

        if (MyPreferences.isPushPermissionDenied(this)) {

            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.notifications_disabled_range_add_error)
                    .setPositiveButton(R.string.notifications_grant_permission, (dialogInterface, i) -> {
                        MainActivity.openNotificationSettings(this);
                        dialogInterface.dismiss();
                    })
                    .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                        dialogInterface.cancel();
                    })
                .show();
            return;

        }

        rangeMaxVal.clearFocus();
        rangeMinVal.clearFocus();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        saveCurrencyValues(
                currencySymbols[selectedElement],
                rangeMinVal.getText().toString().replace(",", "."),
                rangeMaxVal.getText().toString().replace(",", "."));
    }

    /**
     * Single-choice list of currency titles with the current one checked. Picking one applies it
     * through itemSelected and closes the dialog, while the lone button only dismisses it.
     */
    public void dialog(View V) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.range_select_currency));
        builder.setSingleChoiceItems(currencyTitles, selectedElement, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                itemSelected(RangeActivity.this, item);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * itemSelected reads the symbol and title arrays, the seeded records, currencyBtn, addBtn and
     * both fields, so all of them are set up first. The remembered selectedElement is applied
     * here; loading saved ranges is left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_range);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) ab.setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.progressBar);

        currencySymbols = getResources().getStringArray(R.array.widget_value_values);
        currencyTitles = getResources().getStringArray(R.array.widget_value_entries);

        // Seed an empty record for every symbol, so later gets never return null for a resource
        // symbol and server entries have a slot to fill.
        for (String s : currencySymbols) {
            rangeRecords.put(s, new RangeRecord());
        }

        currencyBtn = findViewById(R.id.currenciesSelectorBtn);

        rangeMinVal = this.findViewById(R.id.rangeMinVal);
        rangeMaxVal = this.findViewById(R.id.rangeMaxVal);
        addBtn = this.findViewById(R.id.buttonRangeAdd);

        if (rangeMinVal != null && rangeMaxVal != null && addBtn != null) {
            // clearing focus on "done" hides the soft keyboard
            rangeMinVal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        rangeMinVal.clearFocus();
                        return true;
                    }
                    return false;
                }
            });

            rangeMaxVal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        rangeMaxVal.clearFocus();
                        return true;
                    }
                    return false;
                }
            });
        }

        // Same view as currencyBtn; itemSelected below sets the same title again.
        Button btn = findViewById(R.id.currenciesSelectorBtn);
        btn.setText(currencyTitles[selectedElement]);

        itemSelected(this, selectedElement);

        if (MyPreferences.isPushPermissionDenied(this)) {
            View rootView = findViewById(R.id.linearLayout4);
            if (rootView != null) {
                Tools.showErrorSnackbar(rootView, getString(R.string.notifications_disabled_range_warning));
            }
        }
    }

    /**
     * Runs after onCreate and on every return to the screen, so saved ranges are reloaded from the
     * server each time.
     */
    @Override
    public void onResume() {
        super.onResume();

        // for API 33+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && MyPreferences.isPushPermissionDenied(this)
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            // The stored denied flag is cleared once the system reports the permission as granted,
            // so addClick stops blocking.
            MyPreferences.setPushPermission(this, true);
        }

        if (Tools.isOnline(this)) {
            SberApi sberApi = new SberApi();
            showProgressBar();
            try {
                JSONObject postData = new JSONObject();
                postData.put("id", MyPreferences.getNotificationToken(this));

                sberApi.get("get_ranges", postData, new SberApi.SberApiListener() {

                    @Override
                    public void onFail(String err) {
                        MyLog.e(TAG, err);
                        hideProgressBar();
                        alert("Ошибка при получении данных с сервера!");
                    }

                    @Override
                    public void onSuccess(Object data) {
                        try {
                            // The reply is expected to be an array of objects shaped like the
                            // set_ranges reply. Entries whose mapped symbol has no record are
                            // skipped silently. A JSON error midway leaves earlier entries applied
                            // but skips the list refresh.
                            JSONArray arr = (JSONArray) data;
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject rangeData = arr.getJSONObject(i);

                                String currencyName = localSymbol(rangeData.getString("currency"));

                                RangeRecord rangeRecord = rangeRecords.get(currencyName);

                                if (rangeRecord != null) {
                                    rangeRecord.setMax(rangeData.getDouble("maximum"));
                                    rangeRecord.setMin(rangeData.getDouble("minimum"));
                                    rangeRecords.put(currencyName, rangeRecord);
                                }
                            }

                            fillInListView();

                        } catch (JSONException e) {
                            MyLog.e(TAG, "cannot handle SberApi json response", e);
                        }

                        hideProgressBar();
                    }
                });
            } catch (JSONException e1) {
                MyLog.e(TAG, "json error", e1);
                hideProgressBar();
            } catch (Exception e2) {
                MyLog.e(TAG, "sber api send", e2);
                hideProgressBar();
                Tools.showErrorSnackbar(progressBar, getResources().getString(R.string.error_sber_api_send) + ". " + e2.getMessage());
            }
        } else {
            alert(getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Both bounds start at 0, which stands for unset, and a record counts as empty only when both
     * are 0. Being a non-static inner class, each instance belongs to the activity that created
     * it.
     */
    private class RangeRecord {
        private double min = 0;
        private double max = 0;
        RangeRecord() {}

        public double getMax() {
            return max;
        }
        public double getMin() {
            return min;
        }

        public boolean isEmpty() {
            return min == 0 && max == 0;
        }

        public void setMax(double max) {
            this.max = max;
        }
        public void setMin(double min) {
            this.min = min;
        }
    }
}
