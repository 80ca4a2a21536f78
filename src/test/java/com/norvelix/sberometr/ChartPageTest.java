/*
 * Drives the main activity's third fragment under Robolectric and checks that its LineChart plots
 * the series stored in the last feed JSON. Each test opens the activity after setUp has fixed the
 * stored graph type and period. It then clicks period buttons or picks a row from a category popup
 * and compares the chart's first data set with the series read back through FeedUpdateTest.parse.
 * The tests also check the stored type and period, the limit line on day charts, and the no-data
 * text shown when the feed has no "graph" block. Every test must call open(), because tearDown
 * ends the controller it sets.
 */
package com.norvelix.sberometr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The chart page draws the feed's graph series for each category and period. */
@RunWith(RobolectricTestRunner.class)
public class ChartPageTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    /**
     * Both are set by open(): page is the view of MainActivity.myFragments[2] and chart is its
     * R.id.chart1.
     */
    private View page;
    private LineChart chart;

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the looper, started services and background work finish (for at most 20 s) before
        // the fragment's view is read, so the chart already holds what that work produced.
        Device.settle(20000);
        page = MainActivity.myFragments[2].getView();
        chart = page.findViewById(R.id.chart1);
    }

    @Before
    public void setUp() {
        app = Device.start();
        MyPreferences.setTipViewed(app, "RatesFragment.CalcTip", true);
        // Type 1 and period 5 are the starting point the tests rely on: the opened page is
        // expected to draw USD's "day" series, the last of the five period buttons.
        MyPreferences.setGraphType(app, 1);
        MyPreferences.setGraphPeriod(app, 5);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Re-parses the stored last JSON on each call and returns graph.<instrument>.<period>; a
     * missing key makes getAsJsonObject return null and the next call throw.
     */
    private JsonObject graph(String instrument, String period) {
        JsonObject feed = FeedUpdateTest.parse(MyPreferences.getLastJson(app));
        return feed.getAsJsonObject("graph").getAsJsonObject(instrument).getAsJsonObject(period);
    }

    /**
     * Only the first array of "series" is used, e.g. [[1.5, 2.0, 2.5]] gives {1.5f, 2.0f, 2.5f}.
     */
    private static float[] values(JsonObject graph) {
        JsonArray series = graph.getAsJsonArray("series").get(0).getAsJsonArray();
        float[] out = new float[series.size()];
        for (int i = 0; i < out.length; i++) out[i] = series.get(i).getAsFloat();
        return out;
    }

    /**
     * Entry x must equal its index (0, 1, 2, ...), and y must match within a relative tolerance,
     * e.g. 90.0 allows 0.0009.
     */
    private void assertDrawn(float[] expected) {
        ILineDataSet set = chart.getData().getDataSetByIndex(0);
        assertEquals(expected.length, set.getEntryCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(i, set.getEntryForIndex(i).getX(), 0);
            assertEquals(expected[i], set.getEntryForIndex(i).getY(), expected[i] * 1e-5);
        }
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void pick(int categoryButton, int position) {
        page.findViewById(categoryButton).performClick();
        // The popup is found through the latest popup window Robolectric recorded, and its row is
        // clicked with an id equal to its position.
        ListView list = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        list.performItemClick(null, position, position);
    }

    @Test
    public void everyPeriodDrawsItsSeries() {
        open();
        // Parallel arrays: button i should draw USD's periods[i] series and store i + 1, e.g.
        // b_month (i = 2) gives "month" and period 3.
        int[] buttons = {R.id.b_twoyears, R.id.b_year, R.id.b_month, R.id.b_week, R.id.b_day};
        String[] periods = {"year2", "year", "month", "week", "day"};
        for (int i = 0; i < buttons.length; i++) {
            page.findViewById(buttons[i]).performClick();
            assertDrawn(values(graph("USD", periods[i])));
            assertEquals(i + 1, MyPreferences.getGraphPeriod(app));
        }
    }

    @Test
    public void categoryPopupPicksTheInstrumentAndRubleChartsComeFromUsd() {
        open();
        // Currencies row 1 is expected to switch to EUR and store type 2, keeping the day period
        // from setUp.
        pick(R.id.currenciesBtn, 1);
        assertDrawn(values(graph("EUR", "day")));
        assertEquals(2, MyPreferences.getGraphType(app));

        // Month is chosen first so that the commodity picked next is drawn from its month series.
        page.findViewById(R.id.b_month).performClick();
        pick(R.id.commoditiesBtn, 1);
        // Commodities row 1 is expected to be OIL in rubles: each OIL point times the USD point at
        // the same index, e.g. 80 × 90 = 7200, which needs USD to have at least as many points.
        float[] oil = values(graph("OIL", "month")), usd = values(graph("USD", "month"));
        for (int i = 0; i < oil.length; i++) oil[i] *= usd[i];
        assertDrawn(oil);
        assertEquals(app.getString(R.string.oilrub_title), chart.getDescription().getText());

        // Indexes row 1 should draw RTSI unchanged, still on the month period.
        pick(R.id.indexesBtn, 1);
        assertDrawn(values(graph("RTSI", "month")));
    }

    @Test
    public void dayChartsOfUsdEurCnyGetTheCbLine() {
        open();
        List<LimitLine> lines = chart.getAxisLeft().getLimitLines();
        // On open (USD, day) there is exactly one line, at the "CUSD" value with its decimal comma
        // turned into a point, e.g. "92,51" becomes 92.51.
        assertEquals(1, lines.size());
        assertEquals(Float.parseFloat(RatesStructure.getValue("CUSD").replace(',', '.')), lines.get(0).getLimit(), 1e-4);
        pick(R.id.currenciesBtn, 2);
        assertEquals(Float.parseFloat(RatesStructure.getValue("CCNY").replace(',', '.')),
                chart.getAxisLeft().getLimitLines().get(0).getLimit(), 1e-4);

        // The line depends on both period and instrument: week has none, and day with commodities
        // row 0 has none either.
        page.findViewById(R.id.b_week).performClick();
        assertTrue(chart.getAxisLeft().getLimitLines().isEmpty());
        page.findViewById(R.id.b_day).performClick();
        pick(R.id.commoditiesBtn, 0);
        assertTrue(chart.getAxisLeft().getLimitLines().isEmpty());
    }

    @Test
    public void feedWithoutGraphsShowsTheNoDataText() {
        MainActivity.isAppInForeground = true;
        FeedUpdateTest.runUpdate(app);
        JsonObject feed = FeedUpdateTest.parse(MyPreferences.getLastJson(app));
        // The stored feed loses its "graph" block before the activity opens, so the chart has
        // nothing to plot.
        feed.remove("graph");
        MyPreferences.setLastJson(app, feed.toString());
        MyPreferences.setLastAppVersion(app, MyPreferences.getAppVersion(app));
        open();

        assertNull(chart.getData());
        List<String> texts = new ArrayList<>();
        // This Canvas records each drawText call instead of drawing, so the assertion proves the
        // only text drawn is chart_no_data.
        chart.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        assertEquals(List.of(app.getString(R.string.chart_no_data)), texts);
    }
}
