/*
 * Lets the user pick a range of months and years and a central-bank currency, then downloads a
 * gzipped HTML archive of that currency's rates and shows it in a WebView. Five picker buttons
 * share one dialog method. selectedPositions holds the chosen index for each button in the order
 * from-month, from-year, to-month, to-year, currency, and itemSelected keeps the button text, that
 * index and the saved currency in step. init builds the currency and year lists, selects the last
 * three months and loads them at once. The run button toggles between starting a load and
 * reopening the picker.
 */
package com.norvelix.sberometr;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.norvelix.sberometr.Utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import net.cachapa.expandablelayout.ExpandableLayout;

public class CbActivity extends MyAppCompatActivity {
    private final static String TAG = "CbActivity";
    /**
     * Sorted by name; its indexes match cbTitles and the currency slot of selectedPositions. Null
     * when building it failed.
     */
    ArrayList<CbCurrency> cbCurrenciesList;
    Button cbFromMonth, cbFromYear, cbToMonth, cbToYear, cbCurrencies, btnCbRun;
    /**
     * cbYears runs from the current year down to 2007. The 12-slot cbMonths is replaced by the
     * months resource in init.
     */
    String[] cbYears, cbTitles, cbMonths = new String[12];
    /**
     * Slot 4 is the currency, as named by selectedCurrencyPosition.
     */
    int[] selectedPositions = {0, 0, 0, 0, 0};
    final int selectedCurrencyPosition = 4;
    ExpandableLayout expandableLayout;
    /**
     * Currency code sent with each request; replaced by the saved code, or by the chosen one when
     * a load runs.
     */
    String defaultCurrency = "USD";

    private class CbCurrency {
        String code_num = "";
        String abr = "";
        String name = "";

        CbCurrency(JsonObject jo) {
            try {
                // A missing key makes get return null and the next call throw. Fields set before
                // it keep their values, later ones stay empty, and the object is still built.
                code_num = jo.get("code_num").getAsString();
                abr = jo.get("abr").getAsString();
                name = jo.get("name").getAsString();
            } catch (Exception e) {
                Log.e("CbCurrency", e.getMessage());
            }
        }
    }

    /**
     * Методы для получения диалога
     */
    private int getSelectedTypeIndex(View view) {
        // Maps each picker button to its slot in selectedPositions; any other view gives -1.
        final int selectedType;
        int viewId = view.getId();
        if (viewId == R.id.cbFromMonth) {
            selectedType = 0;
        } else if (viewId == R.id.cbFromYear) {
            selectedType = 1;
        } else if (viewId == R.id.cbToMonth) {
            selectedType = 2;
        } else if (viewId == R.id.cbToYear) {
            selectedType = 3;
        } else if (viewId == R.id.cbCurrencies) {
            selectedType = 4;
        } else {
            selectedType = -1;
        }

        return selectedType;
    }

    private String[] getTitlesBySelectedTypeIndex(int selectedType) {
        String[] titles;
        // Both month buttons share one list and both year buttons another; the currency slot and
        // any other index fall back to the currency names.
        switch (selectedType) {
            case 0:
            case 2:
                titles = cbMonths;
                break;
            case 1:
            case 3:
                titles = cbYears;
                break;
            case 4:
            default:
                titles = cbTitles;
                break;
        }

        return titles;
    }

    private void itemSelected(View view, int selectedType, int idx) {
        ((Button) view).setText(getTitlesBySelectedTypeIndex(selectedType)[idx]);
        // Storing the index keeps the next dialog's checked item in step with the button text.
        selectedPositions[selectedType] = idx;

        // Only the currency choice is saved to preferences; date choices live only in this
        // activity.
        if (selectedType == selectedCurrencyPosition) {
            saveSelectedCurrency(idx);
        }
    }

    public void dialog(View view) {
        final int selectedType = getSelectedTypeIndex(view);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getResources().getString(R.string.range_select_currency));
        // The dialog opens with the stored index checked. Tapping an item applies it and closes
        // the dialog at once, so no confirm button is needed.
        builder.setSingleChoiceItems(getTitlesBySelectedTypeIndex(selectedType), selectedPositions[selectedType], (dialog, which) -> {
            itemSelected(view, selectedType, which);
            dialog.dismiss(); // Отпускает диалоговое окно, когда пользователь коснулся одной из радиокнопок
        });
        // The only button is labelled cancel and just closes the dialog, leaving the current
        // choice as it was.
        builder.setPositiveButton(R.string.cancel, (dialog, which) -> dialog.dismiss()); // Закрывает диалоговое окно при нажатии кнопки отмены
        builder.create().show();
    }

    /**
     * Months are zero-based, as in Calendar. The range runs from the first day of fromMonth to the
     * last day of toMonth.
     */
    private String composeRange(int fromMonth, int toMonth, int fromYear, int toYear) {
        GregorianCalendar gc1 = new GregorianCalendar(fromYear, fromMonth, 1);
        GregorianCalendar gc2 = new GregorianCalendar(toYear, toMonth, 1);
        // getActualMaximum finds the month length. For example, 10/2023 to 1/2024 gives
        // "01.11.2023 - 29.02.2024", because 2024 is a leap year.
        int toMonthLastDayNum = gc2.getActualMaximum(Calendar.DAY_OF_MONTH);
        GregorianCalendar gc3 = new GregorianCalendar(toYear, toMonth, toMonthLastDayNum);

        return String.format(Locale.getDefault(), "%1$td.%1$tm.%1$tY - %2$td.%2$tm.%2$tY", gc1, gc3);
    }

    /**
     *  Методы для загрузки значений
     */
    private class LoadCurrencyData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            // Math.random() makes every request URL different, so a cached response is not reused.
            // urls[0] already starts with '&'.
            return Tools.downloadGzipedDataFrom("https://www.rates-portal.example/cbr/mobile_cb.php?r=" + Math.random() + urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // This runs on the main thread. Any exception while showing the result is only logged.
            try {
                displayCurrencyData(result);
            } catch (Exception e) {
                MyLog.e(TAG, "cannot load results", e);
            }
        }
    }

    private void displayCurrencyData(String data) {
        MyLog.d(TAG, "setting new data to web view; theme = " + getThemeName());
        WebView webView = findViewById(R.id.cbData);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The downloaded page marks where the theme name goes with __theme__, which is replaced by
        // the current theme before display.
        data = data.replace("__theme__", getThemeName());
        // With a null base URL the page loads as about:blank, so relative links in it do not point
        // at the server.
        webView.loadDataWithBaseURL(null, data, "text/html; charset=UTF-8", "UTF-8", null);
    }

    private void loadCurrencyData(int fromMonth, int toMonth, int fromYear, int toYear) {
        // The currency being loaded becomes the saved one, so it is preselected next time.
        MyPreferences.setCbCurrency(this, defaultCurrency);

        String url = "";
        HashMap<String, String> params = new HashMap<>();
        params.put("currency", defaultCurrency);
        // Months are sent 1-based: a zero-based 11 goes out as from_m=12. The + 1 is evaluated
        // before + "", so it is addition, not string joining.
        params.put("from_m", fromMonth + 1 + "");
        params.put("from_y", fromYear + "");
        params.put("to_m", toMonth + 1 + "");
        params.put("to_y", toYear + "");

        // HashMap order is unspecified, so parameter order in the query may vary. Each pair gets a
        // leading '&', as in "&currency=USD&to_y=2024…".
        for (String key : params.keySet()) {
            url += "&" + key + "=" + params.get(key);
        }

        // The download runs off the main thread, and the result is shown from onPostExecute.
        new LoadCurrencyData().execute(url);
    }

    private void saveSelectedCurrency(int idx) {
        // The code is stored rather than the index, so the saved choice still matches after the
        // list is rebuilt and sorted again.
        MyPreferences.setCbCurrency(this, cbCurrenciesList.get(idx).abr);
    }

    public void getCurrencyData(View view) {
        String cbGetText = getText(R.string.cb_get).toString();
        // One button acts as a toggle. When it shows the "get" label the picker is open and
        // pressing it runs a load. When it shows a date range the picker is collapsed and pressing
        // it reopens the picker.
        if (btnCbRun.getText().equals(cbGetText)) {
            int fromMonth = selectedPositions[0];
            int toMonth = selectedPositions[2];
            int fromYear = Integer.parseInt(cbYears[selectedPositions[1]]);
            int toYear = Integer.parseInt(cbYears[selectedPositions[3]]);
            // Before the rates are loaded there is no list, and the archive is of defaultCurrency.
            if (cbCurrenciesList != null) defaultCurrency = cbCurrenciesList.get(selectedPositions[selectedCurrencyPosition]).abr;

            int toYearT;
            int fromYearT;
            // Reversed years are put in order and their buttons updated, so 2024 to 2022 becomes
            // 2022 to 2024.
            if (fromYear > toYear) {
                fromYearT = toYear;
                toYearT = fromYear;

                // The first call overwrites selectedPositions[1], so the to-year index is then
                // found again by value.
                itemSelected(cbFromYear, 1, selectedPositions[3]);
                itemSelected(cbToYear, 3, getYearPosition(fromYear + ""));
            } else {
                fromYearT = fromYear;
                toYearT = toYear;
            }

            int fromMonthT;
            int toMonthT;
            // Months are swapped only within one year, because across years any month order is a
            // valid range. For example, May to February of 2023 becomes February to May.
            if (fromYearT == toYearT && fromMonth > toMonth) {
                fromMonthT = toMonth;
                toMonthT = fromMonth;

                itemSelected(cbFromMonth, 0, selectedPositions[2]);
                // A zero-based month is its own position in the months list, so fromMonth serves
                // directly as the index.
                itemSelected(cbToMonth, 2, fromMonth);
            } else {
                fromMonthT = fromMonth;
                toMonthT = toMonth;
            }

            // The ordered values, not the raw picks, drive both the request and the button label.
            loadCurrencyData(fromMonthT, toMonthT, fromYearT, toYearT);

            expandableLayout.collapse();
            String range = composeRange(fromMonthT, toMonthT, fromYearT, toYearT);
            btnCbRun.setText(range);
        } else {
            expandableLayout.expand();
            btnCbRun.setText(cbGetText);
        }
    }

    /**
     * Методы для инициализации
     */
    private ArrayList<CbCurrency> getCurrencyList() {
        try {
            // Reads a shared static map. If it is unavailable, the exception is logged and null is
            // returned.
            HashMap<String, JsonObject> cbCurses = RatesStructure.cbCurses;
            ArrayList<CbCurrency> result = new ArrayList<>();
            cbTitles = new String[cbCurses.size()];
            for (JsonObject jsonObject : cbCurses.values()) {
                result.add(new CbCurrency(jsonObject));
            }

            // Sorting by display name sets the order of both the dialog list and cbTitles.
            Collections.sort(result, new Comparator<CbCurrency>() {
                @Override
                public int compare(CbCurrency o1, CbCurrency o2) {
                    return o1.name.compareTo(o2.name);
                }
            });

            for (int i = 0; i < result.size(); i++) {
                cbTitles[i] = result.get(i).name;
                // Preselects the current defaultCurrency. With no match the slot keeps its old
                // value, which is 0 at start.
                if (result.get(i).abr.equals(defaultCurrency)) {
                    selectedPositions[selectedCurrencyPosition] = i;
                }
            }

            return result;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return null;
    }

    private void setDefaultCurrencyBySymbol(String currencySymbol) {
        // A code that is not in the list leaves defaultCurrency and the currency slot unchanged.
        int k = 0;
        for (CbCurrency cur : cbCurrenciesList) {
            if (cur.abr.equals(currencySymbol)) {
                defaultCurrency = cur.abr;
                selectedPositions[selectedCurrencyPosition] = k;

                return;
            }
            k++;
        }

    }

    //returns position of the year in the years list, or 0 if it is absent
    int getYearPosition(String year) {
        for (int i = 0; i < cbYears.length; i++) {
            if (year.equals(cbYears[i])) {
                return i;
            }
        }

        return 0;
    }

    void init() {
        // The currency list is built first, so the saved currency can be shown on its button
        // before the dates are set up.
        cbCurrenciesList = getCurrencyList();

        if (cbCurrenciesList == null) {
            Log.e(TAG, "currencies list is null");
        } else {
            // The saved code overrides USD only if it is present in the list.
            setDefaultCurrencyBySymbol(MyPreferences.getCbCurrency(this));
            itemSelected(cbCurrencies, selectedCurrencyPosition, selectedPositions[selectedCurrencyPosition]); // Избранная валюта
        }

        cbMonths = getResources().getStringArray(R.array.months);
        int mDefaultFromMonth = Calendar.getInstance().get(GregorianCalendar.MONTH);
        int mDefaultToMonth = mDefaultFromMonth;
        int mDefaultFromYear = Calendar.getInstance().get(GregorianCalendar.YEAR);
        int mDefaultToYear = mDefaultFromYear;
        ArrayList<String> al = new ArrayList<String>();
        // Newest year first, so index 0 is the current year and index 1 the year before.
        for (int i = mDefaultToYear; i > 2006; i--) {
            al.add(i + "");
        }
        cbYears = al.toArray(new String[0]);
        // The default range starts three months back. In February (1), for example, 1 - 3 is below
        // 0, so 9 is added and a year taken off, giving November (10) of last year.
        if (mDefaultFromMonth - 3 >= 0) {
            mDefaultFromMonth -= 3;
        } else {
            mDefaultFromMonth += 9;
            mDefaultFromYear -= 1;
        }

        selectedPositions[0] = mDefaultFromMonth;
        selectedPositions[1] = getYearPosition(mDefaultFromYear + "");
        selectedPositions[2] = mDefaultToMonth;
        selectedPositions[3] = getYearPosition(mDefaultToYear + "");

        String range = composeRange(mDefaultFromMonth, mDefaultToMonth, mDefaultFromYear, mDefaultToYear);
        MyLog.d(TAG, "dates button text = " + range);
        btnCbRun.setText(range);
        // Starts collapsed, because a range is loaded at once and the button shows it, which
        // matches the toggle state getCurrencyData expects.
        expandableLayout.collapse();

        itemSelected(cbFromMonth, 0, selectedPositions[0]); // С какого месяца
        itemSelected(cbFromYear, 1, selectedPositions[1]); // С какого года
        itemSelected(cbToMonth, 2, selectedPositions[2]); // По какой месяц
        itemSelected(cbToYear, 3, selectedPositions[3]); // По какой год

        // Loads the default range straight away, so the page is not empty when the screen opens.
        loadCurrencyData(mDefaultFromMonth, mDefaultToMonth, mDefaultFromYear, mDefaultToYear);
    }

    /**
     * Метод для старта
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cb);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Every picker view is looked up before init, which sets their text.
        cbFromMonth = findViewById(R.id.cbFromMonth);
        cbFromYear = findViewById(R.id.cbFromYear);
        cbToMonth = findViewById(R.id.cbToMonth);
        cbToYear = findViewById(R.id.cbToYear);
        cbCurrencies = findViewById(R.id.cbCurrencies);
        btnCbRun = findViewById(R.id.cbRun);
        expandableLayout = findViewById(R.id.expandableLayout);

        init();
    }
}
