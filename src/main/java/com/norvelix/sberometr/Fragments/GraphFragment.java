/*
 * Shows one market instrument's price history as an MPAndroidChart line chart over one of five
 * periods. The selected instrument and period live in MyPreferences. They are read in onCreateView
 * and onResume and changed by the top popup lists, the bottom period buttons and two local
 * broadcasts. Every change ends in SetSource, which picks a value table and timestamp list from
 * DataStore.dataMain.graph and may convert it to rubles through the USD table of the same period.
 * It then passes them to setData, which rebuilds the chart. SetAllTimeButtons marks the active
 * period button after each redraw.
 */
package com.norvelix.sberometr.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.norvelix.sberometr.DataStore;
import com.norvelix.sberometr.MyAppCompatActivity;
import com.norvelix.sberometr.MyLog;
import com.norvelix.sberometr.MyPreferences;
import com.norvelix.sberometr.R;
import com.norvelix.sberometr.RatesStructure;
import com.norvelix.sberometr.Utils.Tools;
import com.norvelix.sberometr.gson.ChartItem;
import com.norvelix.sberometr.helper.ChartCurrency;
import com.norvelix.sberometr.helper.ChartEntry;
import com.norvelix.sberometr.helper.ChartLabelFormatter;
import com.norvelix.sberometr.helper.ChartPeriod;
import com.norvelix.sberometr.helper.ChartTooltipMarkerView;
import com.norvelix.sberometr.helper.ChartValueFormatter;
import com.norvelix.sberometr.helper.CustomXAxisRenderer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle order matters here: onCreate sets the shared context and registers receivers,
 * onCreateView builds views and chart styling, onResume draws, and onDestroy unregisters.
 * Receivers can fire between these steps, so SetSource swallows its own failures.
 */
public class GraphFragment extends MyFragment {
    /**
     * Static, so every instance of the fragment shares it, and it keeps the last value any
     * instance stored. onCreateView, onResume and onDestroy depend on it being set by onCreate
     * first.
     */
    private static Context appContext;
    private static final String TAG = "GraphFragment";
    private LineChart lineChart;
    private Button year2;
    private Button year;
    private Button month;
    private Button week;
    private Button day;
    /**
     * Defaults only; onCreateView and onResume overwrite both fields from preferences before
     * anything is drawn.
     */
    private ChartCurrency currency = ChartCurrency.USD;
    private ChartPeriod period = ChartPeriod.DAY;

    /**
     * Abbreviated Russian month names, indexed 0 to 11; getAxeLabel subtracts one from the
     * two-digit month to index this array.
     */
    private final String[] monthNames = {"янв.", "фев.", "март", "апр.", "май", "июнь", "июль", "авг.", "сент.", "окт.", "нояб.", "дек."};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If a NullPointerException is thrown here, it is logged and appContext keeps whatever
        // value it already had, which may be null or a context stored by an earlier instance.
        try {
            appContext = requireActivity().getApplicationContext();
        } catch (NullPointerException e) {
            MyLog.e(TAG, "Cannot create context", e);
        }

        // Registration is skipped without a context; onDestroy checks the same condition so it
        // never unregisters receivers that were not registered.
        if (appContext != null) {
            // Both receivers stay registered for the fragment's whole life, from onCreate to
            // onDestroy, not just while its view exists.
            LocalBroadcastManager.getInstance(appContext).registerReceiver(updateReceiver, new IntentFilter("com.norvelix.sberometr.ACTION_SBEROMETR_UPDATED"));
            LocalBroadcastManager.getInstance(appContext).registerReceiver(goToChartReceiver, new IntentFilter("com.norvelix.sberometr.ACTION_GOTO_CHART"));
        }
    }

    /**
     * Handles the data-updated broadcast. It re-reads the stored instrument and period through the
     * receiver's own context and redraws. Any exception, for instance before the chart view
     * exists, is logged and dropped.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyLog.d(TAG,"Update received in GraphFragment");
            try {
                // Preferences store codes, so lookup here is by code, while the popup lists and
                // the goto broadcast look instruments up by name.
                currency = ChartCurrency.getCurrencyByCode(MyPreferences.getGraphType(context));
                period = ChartPeriod.getPeriodByCode(MyPreferences.getGraphPeriod(context));
                SetSource();
            } catch (Exception e) {
                MyLog.e(TAG, "Update executed in GraphFragment", e);
            }
        }
    };

    /**
     * Handles the request to open a given instrument. The "currency" extra is a ChartCurrency
     * name, and the period is forced back to DAY. Both are saved so onResume and later updates
     * keep this choice, and then the chart is redrawn.
     */
    private final BroadcastReceiver goToChartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String gotoCurrency = intent.getStringExtra("currency");
            Log.i(TAG, "Got currency: " + gotoCurrency);
            currency = ChartCurrency.getCurrencyByName(gotoCurrency);
            period = ChartPeriod.DAY;
            // The application context is used for writing preferences, so the receiver's
            // short-lived context is not kept.
            MyPreferences.setGraphType(context.getApplicationContext(), currency.getCode());
            MyPreferences.setGraphPeriod(context.getApplicationContext(), period.getCode());
            SetSource();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Reads go through the static appContext, so onCreate must have set it; with a null
        // context the outcome depends on MyPreferences.
        currency = ChartCurrency.getCurrencyByCode(MyPreferences.getGraphType(appContext));
        period = ChartPeriod.getPeriodByCode(MyPreferences.getGraphPeriod(appContext));

        // The view is inflated without attaching it to the container; the framework attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.graph_fragment, container, false);
        // lineChart must be assigned before initChart, and the period buttons before any call to
        // SetAllTimeButtons.
        lineChart = view.findViewById(R.id.chart1);

        initTopButtons(view);
        initBottomButtons(view);
        initChart();

        return view;
    }

    /**
     * One-time styling of the chart and axes. Settings that depend on the data (X label formatter,
     * description text, limit lines, marker) are applied in setData on every redraw.
     */
    private void initChart() {
        lineChart.setDrawGridBackground(false);
        lineChart.setNoDataText(getResources().getText(R.string.chart_no_data).toString());
        lineChart.getLegend().setEnabled(false);

        // The default X axis renderer is replaced with a custom one. It is built from the chart's
        // viewport handler, its X axis and the left-axis transformer, because only the left axis
        // is used.
        CustomXAxisRenderer xAxisRenderer = new CustomXAxisRenderer(
                lineChart.getViewPortHandler(), lineChart.getXAxis(),
                lineChart.getTransformer(YAxis.AxisDependency.LEFT));

        lineChart.setXAxisRenderer(xAxisRenderer);

        Description desc = lineChart.getDescription();

        // Description text is white on the dark theme and black otherwise; isDarkTheme falls back
        // to false.
        desc.setTextColor(getResources().getColor(isDarkTheme() ? R.color.white : R.color.black));
        desc.setTextSize(12f);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setGridColor(getResources().getColor(R.color.chartAxis));
        xAxis.setTextColor(getResources().getColor(R.color.textColor));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis axeY = lineChart.getAxisLeft();
        // Clears any limit line left on the axis; setData does the same before each redraw so
        // limit lines never pile up.
        axeY.removeAllLimitLines();
        axeY.setGridColor(getResources().getColor(R.color.chartAxis));
        axeY.setTextColor(getResources().getColor(R.color.textColor));

        // Y axis labels go through ChartValueFormatter; X axis labels get their formatter per
        // redraw in setData.
        axeY.setValueFormatter(new ChartValueFormatter());

        YAxis rightAxis = lineChart.getAxisRight();
        // The right axis is hidden, so all values are read against the left axis, matching the
        // LEFT dependency set on each data set.
        rightAxis.setEnabled(false);
    }

    /**
     * Returns true only when the host activity is a MyAppCompatActivity whose theme name is
     * exactly "dark". A null activity or a cast failure is caught and gives false.
     */
    private boolean isDarkTheme() {
        try {
            MyAppCompatActivity activity = (MyAppCompatActivity)getActivity();
            return "dark".equals(activity.getThemeName());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Wires four popup lists, one per category button. Each list is filled from its own
     * string-array resource.
     */
    private void initTopButtons(View view) {
        Button btnCurrencies = view.findViewById(R.id.currenciesBtn);
        Button btnCommodities = view.findViewById(R.id.commoditiesBtn);
        Button btnCryptocurrencies = view.findViewById(R.id.cryptocurrenciesBtn);
        Button btnIndexes = view.findViewById(R.id.indexesBtn);

        ListPopupWindow windowCurrencies = new ListPopupWindow(getActivity());
        ListPopupWindow windowCommodities = new ListPopupWindow(getActivity());
        ListPopupWindow windowCryptocurrencies = new ListPopupWindow(getActivity());
        ListPopupWindow windowIndexes = new ListPopupWindow(getActivity());

        assignListAndButton(windowCurrencies, btnCurrencies, getResources().getStringArray(R.array.currencies_list));
        assignListAndButton(windowCommodities, btnCommodities, getResources().getStringArray(R.array.commodities_list));
        assignListAndButton(windowCryptocurrencies, btnCryptocurrencies, getResources().getStringArray(R.array.cryptocurrencies_list));
        assignListAndButton(windowIndexes, btnIndexes, getResources().getStringArray(R.array.indexes_list));
    }

    /**
     * Each array item has the form "name:label". The part after the first colon is shown, and the
     * part before it is the ChartCurrency name used on selection. For example, "X:Label:more"
     * shows "Label" and selects "X". An item without a colon throws ArrayIndexOutOfBoundsException
     * while the list is built.
     */
    private void assignListAndButton(final ListPopupWindow window, final Button button, final String[] origin) {
        String[] visual = new String[origin.length];
        for (int i = 0; i < origin.length; i++) {
            visual[i] = origin[i].split(":")[1];
        }
        // The adapter holds only the visible labels, so a click position indexes both visual and
        // origin, which keep the same order.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.listpopupwindow_item, visual);
        window.setAnchorView(button);
        // Fixed width of 300 pixels, not density-independent units.
        window.setWidth(300);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setAdapter(arrayAdapter);
        // Modal, so a touch outside the popup closes it instead of reaching the views underneath.
        window.setModal(true);
        // On selection, the instrument changes but the current period is kept and re-saved with
        // it, so switching instruments keeps the chosen time range.
        window.setOnItemClickListener((parent, view, position, id) -> {
            String selected = origin[position];
            // The split is repeated here and on the next line; both take the name part before the
            // first colon.
            MyLog.d(TAG, "selected=" + selected.split(":")[0]);
            currency = ChartCurrency.getCurrencyByName(selected.split(":")[0]);
            MyPreferences.setGraphType(getContext(), currency.getCode());
            MyPreferences.setGraphPeriod(getContext(), period.getCode());
            SetSource();
            window.dismiss();
        });

        // Each button only shows its own popup; all state changes happen in the item click
        // handler.
        button.setOnClickListener(view -> window.show());
    }

    /**
     * Each of the five period buttons passes a fixed ChartPeriod; the click view's context is used
     * to save it.
     */
    private void initBottomButtons(View v) {
        year2 = v.findViewById(R.id.b_twoyears);
        year = v.findViewById(R.id.b_year);
        month = v.findViewById(R.id.b_month);
        week = v.findViewById(R.id.b_week);
        day = v.findViewById(R.id.b_day);

        year2.setOnClickListener(view -> setButtonsAndSource(ChartPeriod.TWOYEARS, view.getContext()));
        year.setOnClickListener(view -> setButtonsAndSource(ChartPeriod.YEAR, view.getContext()));
        month.setOnClickListener(view -> setButtonsAndSource(ChartPeriod.MONTH, view.getContext()));
        week.setOnClickListener(view -> setButtonsAndSource(ChartPeriod.WEEK, view.getContext()));
        day.setOnClickListener(view -> setButtonsAndSource(ChartPeriod.DAY, view.getContext()));
    }

    /**
     * The parameter shadows the field, so this.period is needed to store it. The highlight is
     * applied first, then saved, then the chart redrawn. SetSource calls SetAllTimeButtons again
     * with the same period.
     */
    private void setButtonsAndSource(ChartPeriod period, Context context) {
        SetAllTimeButtons(period);
        this.period = period;
        MyPreferences.setGraphPeriod(context.getApplicationContext(), period.getCode());
        SetSource();
    }

    /**
     * Re-reads both choices every time the fragment returns to the foreground, because receivers
     * or another screen may have changed the stored values meanwhile.
     */
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();

        currency = ChartCurrency.getCurrencyByCode(MyPreferences.getGraphType(appContext));
        period = ChartPeriod.getPeriodByCode(MyPreferences.getGraphPeriod(appContext));

        // The chart is drawn only once RatesStructure.lastSave is non-null; otherwise it keeps the
        // no-data text set in initChart.
        if((RatesStructure.lastSave != null))
            SetSource();

        // smaller period button text on narrow screens
        if (getResources().getDisplayMetrics().widthPixels < 500) {
            // The 500 threshold is in raw pixels from the display metrics, and setTextSize with a
            // single argument is in scaled pixels.
            year.setTextSize(12);
            year2.setTextSize(12);
            month.setTextSize(12);
            week.setTextSize(12);
            day.setTextSize(12);
        }
    }

    @Override
    public void onDestroy() {
        // Uses the same null check as registration, because the static context may never have been
        // set.
        if (appContext != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(updateReceiver);
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(goToChartReceiver);
        }
        super.onDestroy();
    }

    /**
     * Resets the chart offsets and marks the period button. First every button gets the light
     * background, then the active one gets the dark background. WEEK is the only period given
     * extra bottom space, because its axis labels from getAxeLabel span two lines
     * ("dd.MM\nkk:mm"). Failures, such as buttons not yet found, are logged and not rethrown.
     */
    private void SetAllTimeButtons(ChartPeriod period) {
        try {
            // Reset before the WEEK case so the extra offset of a previous week view does not
            // carry over to other periods.
            lineChart.resetViewPortOffsets();
            lineChart.setExtraBottomOffset(0F);
            year2.setBackgroundResource(R.color.sber_purple_light);
            year.setBackgroundResource(R.color.sber_purple_light);
            month.setBackgroundResource(R.color.sber_purple_light);
            week.setBackgroundResource(R.color.sber_purple_light);
            day.setBackgroundResource(R.color.sber_purple_light);
            switch (period) {
                case TWOYEARS:
                    year2.setBackgroundResource(R.color.sber_purple);
                    break;
                case YEAR:
                    year.setBackgroundResource(R.color.sber_purple);
                    break;
                case MONTH:
                    month.setBackgroundResource(R.color.sber_purple);
                    break;
                case WEEK:
                    lineChart.setExtraBottomOffset(14F);
                    week.setBackgroundResource(R.color.sber_purple);
                    break;
                case DAY:
                    day.setBackgroundResource(R.color.sber_purple);
                    break;
            }
        } catch (Exception ex) {
            MyLog.e(TAG, "SetAllTimeButtons", ex);
        }
    }

    /**
     * Chooses the data for the current instrument and period and draws it. Most instruments read
     * their value table and timestamps straight from DataStore.dataMain.graph. OILRUB, GOLDRUB,
     * BTCRUB and ETHRUB are converted through the USD table of the same period. Any instrument
     * without its own branch is found by reflection. Every exception is logged here and not
     * rethrown.
     */
    private void SetSource() {
        try {
            // Used only by the reflection branch at the end.
            String currencyStr;

            // Each explicit branch passes the case's own period to SetAllTimeButtons, so the
            // highlighted button always matches the data just drawn.
            if (currency == ChartCurrency.USD) {
                int graphLineUsd = R.color.usdline;
                switch (period) {
                    case TWOYEARS:
                        setData(DataStore.dataMain.graph.usd.year2.seriesz, DataStore.dataMain.graph.usd.year2.time, graphLineUsd);
                        SetAllTimeButtons(ChartPeriod.TWOYEARS);
                        break;
                    case YEAR:
                        setData(DataStore.dataMain.graph.usd.year.seriesz, DataStore.dataMain.graph.usd.year.time, graphLineUsd);
                        SetAllTimeButtons(ChartPeriod.YEAR);
                        break;
                    case MONTH:
                        setData(DataStore.dataMain.graph.usd.month.seriesz, DataStore.dataMain.graph.usd.month.time, graphLineUsd);
                        SetAllTimeButtons(ChartPeriod.MONTH);
                        break;
                    case WEEK:
                        setData(DataStore.dataMain.graph.usd.week.seriesz, DataStore.dataMain.graph.usd.week.time, graphLineUsd);
                        SetAllTimeButtons(ChartPeriod.WEEK);
                        break;
                    case DAY:
                        setData(DataStore.dataMain.graph.usd.day.seriesz, DataStore.dataMain.graph.usd.day.time, graphLineUsd);
                        SetAllTimeButtons(ChartPeriod.DAY);
                        break;
                }
            } else if (currency == ChartCurrency.EUR) {
                int graphLineEur = R.color.eurline;
                switch (period) {
                    case TWOYEARS:
                        setData(DataStore.dataMain.graph.eur.year2.seriesz, DataStore.dataMain.graph.eur.year2.time, graphLineEur);
                        SetAllTimeButtons(ChartPeriod.TWOYEARS);
                        break;
                    case YEAR:
                        setData(DataStore.dataMain.graph.eur.year.seriesz, DataStore.dataMain.graph.eur.year.time, graphLineEur);
                        SetAllTimeButtons(ChartPeriod.YEAR);
                        break;
                    case MONTH:
                        setData(DataStore.dataMain.graph.eur.month.seriesz, DataStore.dataMain.graph.eur.month.time, graphLineEur);
                        SetAllTimeButtons(ChartPeriod.MONTH);
                        break;
                    case WEEK:
                        setData(DataStore.dataMain.graph.eur.week.seriesz, DataStore.dataMain.graph.eur.week.time, graphLineEur);
                        SetAllTimeButtons(ChartPeriod.WEEK);
                        break;
                    case DAY:
                        setData(DataStore.dataMain.graph.eur.day.seriesz, DataStore.dataMain.graph.eur.day.time, graphLineEur);
                        SetAllTimeButtons(ChartPeriod.DAY);
                        break;
                }
            } else if (currency == ChartCurrency.OIL) {
                int graphLineOil = R.color.oilline;
                switch (period) {
                    case TWOYEARS:
                        setData(DataStore.dataMain.graph.oil.year2.seriesz, DataStore.dataMain.graph.oil.year2.time, graphLineOil);
                        SetAllTimeButtons(ChartPeriod.TWOYEARS);
                        break;
                    case YEAR:
                        setData(DataStore.dataMain.graph.oil.year.seriesz, DataStore.dataMain.graph.oil.year.time, graphLineOil);
                        SetAllTimeButtons(ChartPeriod.YEAR);
                        break;
                    case MONTH:
                        setData(DataStore.dataMain.graph.oil.month.seriesz, DataStore.dataMain.graph.oil.month.time, graphLineOil);
                        SetAllTimeButtons(ChartPeriod.MONTH);
                        break;
                    case WEEK:
                        setData(DataStore.dataMain.graph.oil.week.seriesz, DataStore.dataMain.graph.oil.week.time, graphLineOil);
                        SetAllTimeButtons(ChartPeriod.WEEK);
                        break;
                    case DAY:
                        setData(DataStore.dataMain.graph.oil.day.seriesz, DataStore.dataMain.graph.oil.day.time, graphLineOil);
                        SetAllTimeButtons(ChartPeriod.DAY);
                        break;
                }
            } else if (currency == ChartCurrency.OILRUB) {
                // Oil values are multiplied by the USD rate nearest in time, and the X labels come
                // from the oil timestamps, not the USD ones. The color resource is used as named.
                int graphLineLtc = R.color.ltcline;
                switch (period) {
                    case TWOYEARS:
                        // Argument order for toRubles: instrument values, USD values, instrument
                        // timestamps, USD timestamps; the same pattern repeats for every period
                        // below.
                        setData(toRubles(DataStore.dataMain.graph.oil.year2.seriesz, DataStore.dataMain.graph.usd.year2.seriesz, DataStore.dataMain.graph.oil.year2.time, DataStore.dataMain.graph.usd.year2.time), DataStore.dataMain.graph.oil.year2.time, graphLineLtc);
                        SetAllTimeButtons(ChartPeriod.TWOYEARS);
                        break;
                    case YEAR:
                        setData(toRubles(DataStore.dataMain.graph.oil.year.seriesz, DataStore.dataMain.graph.usd.year.seriesz, DataStore.dataMain.graph.oil.year.time, DataStore.dataMain.graph.usd.year.time), DataStore.dataMain.graph.oil.year.time, graphLineLtc);
                        SetAllTimeButtons(ChartPeriod.YEAR);
                        break;
                    case MONTH:
                        setData(toRubles(DataStore.dataMain.graph.oil.month.seriesz, DataStore.dataMain.graph.usd.month.seriesz, DataStore.dataMain.graph.oil.month.time, DataStore.dataMain.graph.usd.month.time), DataStore.dataMain.graph.oil.month.time, graphLineLtc);
                        SetAllTimeButtons(ChartPeriod.MONTH);
                        break;
                    case WEEK:
                        setData(toRubles(DataStore.dataMain.graph.oil.week.seriesz, DataStore.dataMain.graph.usd.week.seriesz, DataStore.dataMain.graph.oil.week.time, DataStore.dataMain.graph.usd.week.time), DataStore.dataMain.graph.oil.week.time, graphLineLtc);
                        SetAllTimeButtons(ChartPeriod.WEEK);
                        break;
                    case DAY:
                        setData(toRubles(DataStore.dataMain.graph.oil.day.seriesz, DataStore.dataMain.graph.usd.day.seriesz, DataStore.dataMain.graph.oil.day.time, DataStore.dataMain.graph.usd.day.time), DataStore.dataMain.graph.oil.day.time, graphLineLtc);
                        SetAllTimeButtons(ChartPeriod.DAY);
                        break;
                }
            } else if (currency == ChartCurrency.GOLD) {
                int graphLineGold = R.color.goldline;
                switch (period) {
                    case TWOYEARS:
                        setData(DataStore.dataMain.graph.gold.year2.seriesz, DataStore.dataMain.graph.gold.year2.time, graphLineGold);
                        SetAllTimeButtons(ChartPeriod.TWOYEARS);
                        break;
                    case YEAR:
                        setData(DataStore.dataMain.graph.gold.year.seriesz, DataStore.dataMain.graph.gold.year.time, graphLineGold);
                        SetAllTimeButtons(ChartPeriod.YEAR);
                        break;
                    case MONTH:
                        setData(DataStore.dataMain.graph.gold.month.seriesz, DataStore.dataMain.graph.gold.month.time, graphLineGold);
                        SetAllTimeButtons(ChartPeriod.MONTH);
                        break;
                    case WEEK:
                        setData(DataStore.dataMain.graph.gold.week.seriesz, DataStore.dataMain.graph.gold.week.time, graphLineGold);
                        SetAllTimeButtons(ChartPeriod.WEEK);
                        break;
                    case DAY:
                        setData(DataStore.dataMain.graph.gold.day.seriesz, DataStore.dataMain.graph.gold.day.time, graphLineGold);
                        SetAllTimeButtons(ChartPeriod.DAY);
                        break;
                }
            } else if (currency == ChartCurrency.GOLDRUB) {
                // Same ruble conversion as OILRUB, except that each gold value is first scaled by
                // the constant in convertGoldToGrams.
                int graphLineBch = R.color.bchline;
                switch (period) {
                    case TWOYEARS:
                        // convertGoldToGrams runs first, so a non-numeric gold cell throws there
                        // and ends in the catch below, instead of becoming 0 as in toRubles.
                        setData(toRubles(convertGoldToGrams(DataStore.dataMain.graph.gold.year2.seriesz), DataStore.dataMain.graph.usd.year2.seriesz, DataStore.dataMain.graph.gold.year2.time, DataStore.dataMain.graph.usd.year2.time), DataStore.dataMain.graph.gold.year2.time, graphLineBch);
                        SetAllTimeButtons(ChartPeriod.TWOYEARS);
                        break;
                    case YEAR:
                        setData(toRubles(convertGoldToGrams(DataStore.dataMain.graph.gold.year.seriesz), DataStore.dataMain.graph.usd.year.seriesz, DataStore.dataMain.graph.gold.year.time, DataStore.dataMain.graph.usd.year.time), DataStore.dataMain.graph.gold.year.time, graphLineBch);
                        SetAllTimeButtons(ChartPeriod.YEAR);
                        break;
                    case MONTH:
                        setData(toRubles(convertGoldToGrams(DataStore.dataMain.graph.gold.month.seriesz), DataStore.dataMain.graph.usd.month.seriesz, DataStore.dataMain.graph.gold.month.time, DataStore.dataMain.graph.usd.month.time), DataStore.dataMain.graph.gold.month.time, graphLineBch);
                        SetAllTimeButtons(ChartPeriod.MONTH);
                        break;
                    case WEEK:
                        setData(toRubles(convertGoldToGrams(DataStore.dataMain.graph.gold.week.seriesz), DataStore.dataMain.graph.usd.week.seriesz, DataStore.dataMain.graph.gold.week.time, DataStore.dataMain.graph.usd.week.time), DataStore.dataMain.graph.gold.week.time, graphLineBch);
                        SetAllTimeButtons(ChartPeriod.WEEK);
                        break;
                    case DAY:
                        setData(toRubles(convertGoldToGrams(DataStore.dataMain.graph.gold.day.seriesz), DataStore.dataMain.graph.usd.day.seriesz, DataStore.dataMain.graph.gold.day.time, DataStore.dataMain.graph.usd.day.time), DataStore.dataMain.graph.gold.day.time, graphLineBch);
                        SetAllTimeButtons(ChartPeriod.DAY);
                        break;
                }
            } else if (currency == ChartCurrency.EURUSD) {
                int graphLineEurUsd = R.color.eurusdline;
                switch (period) {
                    case TWOYEARS:
                        setData(DataStore.dataMain.graph.eurusd.year2.seriesz, DataStore.dataMain.graph.eurusd.year2.time, graphLineEurUsd);
                        SetAllTimeButtons(ChartPeriod.TWOYEARS);
                        break;
                    case YEAR:
                        setData(DataStore.dataMain.graph.eurusd.year.seriesz, DataStore.dataMain.graph.eurusd.year.time, graphLineEurUsd);
                        SetAllTimeButtons(ChartPeriod.YEAR);
                        break;
                    case MONTH:
                        setData(DataStore.dataMain.graph.eurusd.month.seriesz, DataStore.dataMain.graph.eurusd.month.time, graphLineEurUsd);
                        SetAllTimeButtons(ChartPeriod.MONTH);
                        break;
                    case WEEK:
                        setData(DataStore.dataMain.graph.eurusd.week.seriesz, DataStore.dataMain.graph.eurusd.week.time, graphLineEurUsd);
                        SetAllTimeButtons(ChartPeriod.WEEK);
                        break;
                    case DAY:
                        setData(DataStore.dataMain.graph.eurusd.day.seriesz, DataStore.dataMain.graph.eurusd.day.time, graphLineEurUsd);
                        SetAllTimeButtons(ChartPeriod.DAY);
                        break;
                }
            } else if (currency == ChartCurrency.RUR) {
                int graphLine = R.color.rurline;
                switch (period) {
                    case TWOYEARS:
                        setData(DataStore.dataMain.graph.rur.year2.seriesz, DataStore.dataMain.graph.rur.year2.time, graphLine);
                        SetAllTimeButtons(ChartPeriod.TWOYEARS);
                        break;
                    case YEAR:
                        setData(DataStore.dataMain.graph.rur.year.seriesz, DataStore.dataMain.graph.rur.year.time, graphLine);
                        SetAllTimeButtons(ChartPeriod.YEAR);
                        break;
                    case MONTH:
                        setData(DataStore.dataMain.graph.rur.month.seriesz, DataStore.dataMain.graph.rur.month.time, graphLine);
                        SetAllTimeButtons(ChartPeriod.MONTH);
                        break;
                    case WEEK:
                        setData(DataStore.dataMain.graph.rur.week.seriesz, DataStore.dataMain.graph.rur.week.time, graphLine);
                        SetAllTimeButtons(ChartPeriod.WEEK);
                        break;
                    case DAY:
                        setData(DataStore.dataMain.graph.rur.day.seriesz, DataStore.dataMain.graph.rur.day.time, graphLine);
                        SetAllTimeButtons(ChartPeriod.DAY);
                        break;
                }
            } else if (currency == ChartCurrency.CNY) {
                int graphLine = R.color.cnyline;
                switch (period) {
                    case TWOYEARS:
                        setData(DataStore.dataMain.graph.cny.year2.seriesz, DataStore.dataMain.graph.cny.year2.time, graphLine);
                        SetAllTimeButtons(ChartPeriod.TWOYEARS);
                        break;
                    case YEAR:
                        setData(DataStore.dataMain.graph.cny.year.seriesz, DataStore.dataMain.graph.cny.year.time, graphLine);
                        SetAllTimeButtons(ChartPeriod.YEAR);
                        break;
                    case MONTH:
                        setData(DataStore.dataMain.graph.cny.month.seriesz, DataStore.dataMain.graph.cny.month.time, graphLine);
                        SetAllTimeButtons(ChartPeriod.MONTH);
                        break;
                    case WEEK:
                        setData(DataStore.dataMain.graph.cny.week.seriesz, DataStore.dataMain.graph.cny.week.time, graphLine);
                        SetAllTimeButtons(ChartPeriod.WEEK);
                        break;
                    case DAY:
                        setData(DataStore.dataMain.graph.cny.day.seriesz, DataStore.dataMain.graph.cny.day.time, graphLine);
                        SetAllTimeButtons(ChartPeriod.DAY);
                        break;
                }
            } else if (currency == ChartCurrency.CNYUSD) {
                int graphLine = R.color.cnyusdline;
                switch (period) {
                    case TWOYEARS:
                        setData(DataStore.dataMain.graph.cnyusd.year2.seriesz, DataStore.dataMain.graph.cnyusd.year2.time, graphLine);
                        SetAllTimeButtons(ChartPeriod.TWOYEARS);
                        break;
                    case YEAR:
                        setData(DataStore.dataMain.graph.cnyusd.year.seriesz, DataStore.dataMain.graph.cnyusd.year.time, graphLine);
                        SetAllTimeButtons(ChartPeriod.YEAR);
                        break;
                    case MONTH:
                        setData(DataStore.dataMain.graph.cnyusd.month.seriesz, DataStore.dataMain.graph.cnyusd.month.time, graphLine);
                        SetAllTimeButtons(ChartPeriod.MONTH);
                        break;
                    case WEEK:
                        setData(DataStore.dataMain.graph.cnyusd.week.seriesz, DataStore.dataMain.graph.cnyusd.week.time, graphLine);
                        SetAllTimeButtons(ChartPeriod.WEEK);
                        break;
                    case DAY:
                        setData(DataStore.dataMain.graph.cnyusd.day.seriesz, DataStore.dataMain.graph.cnyusd.day.time, graphLine);
                        SetAllTimeButtons(ChartPeriod.DAY);
                        break;
                }
            } else if (currency == ChartCurrency.BTCRUB) {
                // BTC values are converted to rubles with the USD table of the same period; the
                // color resource is used as named.
                int graphLineEos = R.color.eosline;
                switch (period) {
                    case TWOYEARS:
                        setData(toRubles(DataStore.dataMain.graph.btc.year2.seriesz, DataStore.dataMain.graph.usd.year2.seriesz, DataStore.dataMain.graph.btc.year2.time, DataStore.dataMain.graph.usd.year2.time), DataStore.dataMain.graph.btc.year2.time, graphLineEos);
                        SetAllTimeButtons(ChartPeriod.TWOYEARS);
                        break;
                    case YEAR:
                        setData(toRubles(DataStore.dataMain.graph.btc.year.seriesz, DataStore.dataMain.graph.usd.year.seriesz, DataStore.dataMain.graph.btc.year.time, DataStore.dataMain.graph.usd.year.time), DataStore.dataMain.graph.btc.year.time, graphLineEos);
                        SetAllTimeButtons(ChartPeriod.YEAR);
                        break;
                    case MONTH:
                        setData(toRubles(DataStore.dataMain.graph.btc.month.seriesz, DataStore.dataMain.graph.usd.month.seriesz, DataStore.dataMain.graph.btc.month.time, DataStore.dataMain.graph.usd.month.time), DataStore.dataMain.graph.btc.month.time, graphLineEos);
                        SetAllTimeButtons(ChartPeriod.MONTH);
                        break;
                    case WEEK:
                        setData(toRubles(DataStore.dataMain.graph.btc.week.seriesz, DataStore.dataMain.graph.usd.week.seriesz, DataStore.dataMain.graph.btc.week.time, DataStore.dataMain.graph.usd.week.time), DataStore.dataMain.graph.btc.week.time, graphLineEos);
                        SetAllTimeButtons(ChartPeriod.WEEK);
                        break;
                    case DAY:
                        setData(toRubles(DataStore.dataMain.graph.btc.day.seriesz, DataStore.dataMain.graph.usd.day.seriesz, DataStore.dataMain.graph.btc.day.time, DataStore.dataMain.graph.usd.day.time), DataStore.dataMain.graph.btc.day.time, graphLineEos);
                        SetAllTimeButtons(ChartPeriod.DAY);
                        break;
                }
            } else if (currency == ChartCurrency.ETHRUB) {
                // ETH values are converted to rubles the same way as BTC; the color resource is
                // used as named.
                int graphLineDash = R.color.dashline;
                switch (period) {
                    case TWOYEARS:
                        setData(toRubles(DataStore.dataMain.graph.eth.year2.seriesz, DataStore.dataMain.graph.usd.year2.seriesz, DataStore.dataMain.graph.eth.year2.time, DataStore.dataMain.graph.usd.year2.time), DataStore.dataMain.graph.eth.year2.time, graphLineDash);
                        SetAllTimeButtons(ChartPeriod.TWOYEARS);
                        break;
                    case YEAR:
                        setData(toRubles(DataStore.dataMain.graph.eth.year.seriesz, DataStore.dataMain.graph.usd.year.seriesz, DataStore.dataMain.graph.eth.year.time, DataStore.dataMain.graph.usd.year.time), DataStore.dataMain.graph.eth.year.time, graphLineDash);
                        SetAllTimeButtons(ChartPeriod.YEAR);
                        break;
                    case MONTH:
                        setData(toRubles(DataStore.dataMain.graph.eth.month.seriesz, DataStore.dataMain.graph.usd.month.seriesz, DataStore.dataMain.graph.eth.month.time, DataStore.dataMain.graph.usd.month.time), DataStore.dataMain.graph.eth.month.time, graphLineDash);
                        SetAllTimeButtons(ChartPeriod.MONTH);
                        break;
                    case WEEK:
                        setData(toRubles(DataStore.dataMain.graph.eth.week.seriesz, DataStore.dataMain.graph.usd.week.seriesz, DataStore.dataMain.graph.eth.week.time, DataStore.dataMain.graph.usd.week.time), DataStore.dataMain.graph.eth.week.time, graphLineDash);
                        SetAllTimeButtons(ChartPeriod.WEEK);
                        break;
                    case DAY:
                        setData(toRubles(DataStore.dataMain.graph.eth.day.seriesz, DataStore.dataMain.graph.usd.day.seriesz, DataStore.dataMain.graph.eth.day.time, DataStore.dataMain.graph.usd.day.time), DataStore.dataMain.graph.eth.day.time, graphLineDash);
                        SetAllTimeButtons(ChartPeriod.DAY);
                        break;
                }
            } else {
                // other instruments: graph field and line color are looked up by the lowercase currency name
                currencyStr = currency.toString().toLowerCase();
                if (!"".equals(currencyStr)) {
                    // getIdentifier returns 0 when no such color exists; setData would then fail
                    // on getColor and end in the catch below.
                    int graphLine = getResources().getIdentifier(currencyStr + "line", "color", getActivity().getPackageName());
                    Class<?> graphClass = DataStore.dataMain.graph.getClass();
                    // getDeclaredField throws NoSuchFieldException when the graph class declares
                    // no field with this name; setAccessible lets private fields be read too.
                    Field field = graphClass.getDeclaredField(currencyStr);
                    field.setAccessible(true);
                    // The field must hold a ChartItem; any other type throws ClassCastException,
                    // which the catch below logs.
                    ChartItem value = (ChartItem) field.get(DataStore.dataMain.graph);
                    // A null field skips drawing and leaves the earlier chart contents on screen,
                    // but the period button is still highlighted below.
                    if (value != null)
                        switch (period) {
                            case TWOYEARS:
                                setData(value.year2.seriesz, value.year2.time, graphLine);
                                break;
                            case YEAR:
                                setData(value.year.seriesz, value.year.time, graphLine);
                                break;
                            case MONTH:
                                setData(value.month.seriesz, value.month.time, graphLine);
                                break;
                            case WEEK:
                                setData(value.week.seriesz, value.week.time, graphLine);
                                break;
                            case DAY:
                                setData(value.day.seriesz, value.day.time, graphLine);
                                break;
                        }
                    // Unlike the explicit branches, this runs once after the switch and also when
                    // the field was null.
                    SetAllTimeButtons(period);
                }
            }
        } catch(Exception e) {
            // Logs the instrument and period so a failed draw can be traced to one data slot.
            MyLog.e(TAG, "Error in SetSource: currency=" + currency + ", period=" + period, e);
            e.printStackTrace();
        }
    }

    /**
     * Returns a new table of the same shape with every cell parsed, multiplied by the constant and
     * turned back into a string; the input is not modified. For example, "100" becomes a string of
     * about 3.215. A cell that is empty or not a number throws NumberFormatException, which the
     * caller's catch logs.
     */
    private ArrayList<ArrayList<String>> convertGoldToGrams(ArrayList<ArrayList<String>> data) {
        ArrayList<ArrayList<String>> res = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ArrayList<String> row = new ArrayList<>();
            for (int j = 0; j < data.get(i).size(); j++) {
                row.add("" + Double.parseDouble(data.get(i).get(j)) * 0.03215074656862798);
            }
            res.add(row);
        }
        return res;
    }

    /**
     * Converts each cell to rubles. For column j it finds the USD timestamp closest to
     * dataSeries[j], takes that USD value and multiplies the cell by it. Every row shares the same
     * timestamp list, so dataSeries needs at least as many entries as the longest row. A cell that
     * fails to parse becomes "0.0" and is then plotted as zero, whereas getEntries would skip an
     * empty or "false" cell.
     */
    private ArrayList<ArrayList<String>> toRubles(ArrayList<ArrayList<String>> data,
                                                  ArrayList<ArrayList<String>> usdRates,
                                                  ArrayList<String> dataSeries, ArrayList<String> usdSeries) {
        ArrayList<ArrayList<String>> res = new ArrayList<>();
        // The flattened USD values are indexed the same way as the parsed USD timestamps, so
        // prepareUsdRates must yield one value per timestamp.
        ArrayList<Double> usdRatesValues = prepareUsdRates(usdRates);
        ArrayList<Long> usdSeriesLong = new ArrayList<>();
        // Timestamps are parsed once here instead of inside each nearest-time search; a bad
        // timestamp throws NumberFormatException to the caller.
        for (int i = 0; i < usdSeries.size(); i++) {
            usdSeriesLong.add(Long.parseLong(usdSeries.get(i)));
        }
        double val;
        for (int i = 0; i < data.size(); i++) {
            ArrayList<String> row = new ArrayList<>();
            for (int j = 0; j < data.get(i).size(); j++) {
                // A linear search for every cell, so the cost grows with rows times columns times
                // USD points.
                int rateIndex = getAppropriateUsdRateIndex(dataSeries.get(j), usdSeriesLong);
                double rate = usdRatesValues.get(rateIndex);
                try {
                    val = Double.parseDouble(data.get(i).get(j)) * rate;
                } catch(Exception e) {
                    MyLog.e(TAG, "Cannot convert " + data.get(i).get(j) + " to number", e);
                    val = 0;
                }
                row.add("" + val);
            }
            res.add(row);
        }
        return res;
    }

    /**
     * Flattens the USD table to one value per column, taking each column from the first row long
     * enough to have it. For example, rows [a,b] and [c,d,e] give [a,b,e]. Only
     * IndexOutOfBoundsException is caught, so a non-numeric value throws NumberFormatException to
     * the caller.
     */
    private ArrayList<Double> prepareUsdRates(ArrayList<ArrayList<String>> original) {
        ArrayList<Double> res = new ArrayList<>();

        for (int i = 0; i < original.size(); i++) {
            for (int j = 0; j < original.get(i).size(); j++) {
                if (j >= res.size()) {
                    try {
                        res.add(Double.parseDouble(original.get(i).get(j)));
                    } catch (IndexOutOfBoundsException e) {
                        MyLog.e(TAG, "cannot convert to usd", e);
                    }
                }
            }
        }

        return res;
    }

    /**
     * Returns the index of the USD timestamp closest to the target. Because only a strictly
     * smaller difference replaces the current best, a tie keeps the earlier index. For example,
     * target 1000 against [900, 1100, 1300] gives 0. An empty list throws on get(0).
     */
    private int getAppropriateUsdRateIndex(String targetSerie, ArrayList<Long> usdSeries) {
        int resultIdx = 0;
        long targetSerieLong = Long.parseLong(targetSerie);
        long min_diff = Math.abs(targetSerieLong - usdSeries.get(0));
        for (int i = 1; i < usdSeries.size(); i++) {
            long diff = Math.abs(targetSerieLong - usdSeries.get(i));
            if (diff < min_diff) {
                min_diff = diff;
                resultIdx = i;
            }
        }
        return resultIdx;
    }

    /**
     * Rebuilds the whole chart. It clears the old data, turns the timestamps into labels for the
     * current period, sets the X formatter and description, and makes one data set per table row.
     * For daily USD, EUR or CNY it adds the official-rate line. Finally it installs a new tooltip
     * marker and redraws. colStart is a color resource id for the first row.
     */
    private void setData(ArrayList<ArrayList<String>> data, ArrayList<String> series, int colStart) {
        lineChart.clear();

        List<ILineDataSet> dataSets = new ArrayList<>();
        int color;

        ArrayList<String> convertedSeries = new ArrayList<>();
        // Labels depend on the period field, so callers must set the period before calling
        // setData, as SetSource and the receivers do.
        for (int i = 0; i < series.size(); i++) {
            convertedSeries.add(getAxeLabel(series.get(i)));
        }

        YAxis axeY = lineChart.getAxisLeft();
        // Removes the official-rate line from the previous redraw; it is added back below only for
        // daily USD, EUR and CNY charts.
        axeY.removeAllLimitLines();
        lineChart.getXAxis().setValueFormatter(new ChartLabelFormatter(period, convertedSeries));
        lineChart.getDescription().setText(getCurrencyTitle(currency));

        for (int i = 0; i < data.size(); i++) {
            // Only the first row uses the instrument's color; every later row is drawn in red.
            if (i < 1)
                color = getResources().getColor(colStart);
            else
                color = Color.RED;

            // Entries are placed by column index, not by timestamp, so X positions line up with
            // the label list given to ChartLabelFormatter.
            List<Entry> entries = getEntries(data.get(i), convertedSeries);
            LineDataSet set = addEntriesToChart(entries, color);
            dataSets.add(set);
        }

        // The official-rate line is added only to daily charts of these three instruments, which
        // are also the only ones addLastCbExchangeRate can handle.
        if ((period == ChartPeriod.DAY) && ((currency == ChartCurrency.USD) || (currency == ChartCurrency.EUR) || (currency == ChartCurrency.CNY))) {
            addLastCbExchangeRate(axeY);
        }
        LineData seriesData = new LineData(dataSets);
        lineChart.setData(seriesData);
        // The marker receives the chart's width at this moment, which is 0 if the view has not
        // been laid out yet.
        IMarker marker = new ChartTooltipMarkerView(getActivity(), R.layout.custom_marker_view, getTooltipPostfix(), lineChart.getWidth());
        lineChart.setMarker(marker);
        // invalidate makes the chart redraw with the new data, formatter, limit lines and marker.
        lineChart.invalidate();
    }

    /**
     * Unit suffix for the tooltip: "руб." for ruble-quoted instruments, "бивал. ед." for RUR,
     * "долл. США" for dollar-quoted ones, "пункт." for the two indexes, and "руб." for anything
     * not listed.
     */
    private String getTooltipPostfix() {
        switch(currency){
            case USD:
            case EUR:
            case CNY:
                return "руб.";
            case BTCRUB:
            case ETHRUB:
            case OILRUB:
            case GOLDRUB:
                return "руб.";
            case RUR:
                return "бивал. ед.";
            case BTC:
            case ETH:
            case BCH:
            case LTC:
            case EOS:
            case DASH:
            case OIL:
            case GOLD:
            case EURUSD:
            case CNYUSD:
                return "долл. США";
            case IMOEX:
            case RTSI:
                return "пункт.";
            default:
                return "руб.";
        }
    }

    /**
     * Converts a timestamp in seconds to milliseconds, for example "1700000000" to 1700000000000;
     * a non-numeric string throws NumberFormatException.
     */
    private long convertTimestamp(String timestamp) {
        long val = Long.parseLong(timestamp);
        return val * 1000;
    }

    /**
     * Builds the X label for one timestamp. DAY shows the time, WEEK shows day.month over the time
     * on two lines, and MONTH shows day.month. YEAR and TWOYEARS show the month name and a
     * two-digit year. Only MONTH, YEAR and TWOYEARS use the Moscow-time variant of the formatter.
     * Any other period returns the raw string.
     */
    private String getAxeLabel(String origin) {
        long val = convertTimestamp(origin);
        String res;

        if(period == ChartPeriod.DAY)
            res = Tools.getDate(val, "kk:mm");
        else if(period == ChartPeriod.WEEK)
            res = Tools.getDate(val, "dd.MM\nkk:mm");
        else if(period == ChartPeriod.MONTH)
            res = Tools.getDateInMoscow(val, "dd.MM");
        else if( (period == ChartPeriod.YEAR) || (period == ChartPeriod.TWOYEARS)) {
            // The formatter returns months as 01 to 12, so one is subtracted to index monthNames;
            // for example, "03" gives index 2, "март".
            int month = Integer.parseInt(Tools.getDateInMoscow(val, "MM")) - 1;
            res = monthNames[month] + " " + Tools.getDateInMoscow(val, "yy");
        } else
            res = origin;

        return res;
    }

    /**
     * Adds a dashed horizontal line at the latest official rate, labeled with the rate as given.
     * Anything other than USD or EUR is treated as CNY, which matches the three instruments
     * setData allows.
     */
    private void addLastCbExchangeRate(YAxis axeY) {
        String lastCb;
        if (currency == ChartCurrency.USD) {
            lastCb = RatesStructure.getLastOfficialCb("USD");
        } else if (currency == ChartCurrency.EUR) {
            lastCb = RatesStructure.getLastOfficialCb("EUR");
        } else {
            lastCb = RatesStructure.getLastOfficialCb("CNY");
        }
        // A comma decimal separator is replaced before parsing, for example "92,50" becomes 92.5.
        // The label below keeps the original text with its comma.
        float val = Float.parseFloat(lastCb.replace(",", "."));
        String label = getResources().getString(R.string.chart_last_cb_rate) + " " + lastCb;
        int lineColor = getResources().getColor(R.color.chart_cb_line);
        LimitLine limitLine = new LimitLine(val, label);
        limitLine.setLineWidth(1.5f);
        limitLine.enableDashedLine(10f, 5f, 0f);
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        limitLine.setTextSize(12f);
        limitLine.setLineColor(lineColor);
        limitLine.setTextColor(lineColor);
        axeY.addLimitLine(limitLine);
    }

    /**
     * Builds the chart points for one row, skipping cells that are empty or "false" while keeping
     * their column index as X. For example, ["1","","3"] gives points at x=0 and x=2. Each kept
     * index must also exist in the label list.
     */
    private List<Entry> getEntries(ArrayList<String> data, ArrayList<String> series) {
        List<Entry> entries = new ArrayList<>();

        for (int i = 0, len = data.size(); i < len; i++) {
            if(!"".equals(data.get(i)) && !"false".equals(data.get(i)))
                entries.add(new Entry(i, Float.parseFloat(data.get(i)), new ChartEntry(data.get(i), series.get(i), period)));
        }

        return entries;
    }

    /**
     * Styles one row's data set. It uses the instrument title as its label, a filled area, small
     * solid circles and no value text, with cubic Bezier smoothing. Highlighting stays on so that
     * touches select points for the marker set in setData.
     */
    private LineDataSet addEntriesToChart(List<Entry> entries, int color) {
        String currencyTitle = getCurrencyTitle(currency);
        LineDataSet dataSet = new LineDataSet(entries, currencyTitle);
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setColor(color);
        dataSet.setValueTextSize(9f);
        dataSet.setValueTextColor(color);
        dataSet.setLineWidth(2f);
        dataSet.setFillAlpha(65);
        dataSet.setDrawCircles(true);
        dataSet.setCircleRadius(3f);
        dataSet.setCircleColor(color);
        dataSet.setDrawCircleHole(false);
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(color);
        dataSet.setHighlightEnabled(true);
        dataSet.setGradientColor(Color.WHITE, color);

        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        return dataSet;
    }

    /**
     * Looks up a string resource named after the lowercase instrument name plus "_title". If that
     * resource does not exist, getIdentifier returns 0 and getString throws, which ends in
     * SetSource's catch when called from setData.
     */
    private String getCurrencyTitle(ChartCurrency ccy) {
        String resourceName = ccy.toString().toLowerCase() + "_title";
        MyLog.d(TAG, "search for title = " + resourceName);
        return getString(getResources().getIdentifier(resourceName, "string", getActivity().getPackageName()));
    }
}
