/*
 * Tests the gauge widget SberometrWidgetApp and the code-to-feed lookup that the widgets share.
 * setUp fetches the feed once, and each test compares what a widget shows with values read
 * straight from the cache file through WidgetHost.feed. The gauge test places the widget, applies
 * its stored RemoteViews and checks the texts, the background, the arrow's rotation and the click
 * target. The other tests cover the theme-to-layout choice, whether stale data queues the update
 * job, and that every offered code reads its own node.
 */
package com.norvelix.sberometr;

import static com.norvelix.sberometr.WidgetHost.feed;
import static com.norvelix.sberometr.WidgetHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

import com.norvelix.sberometr.Utils.Tools;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;

/** The gauge widget (SberometrWidgetApp) and the rules all widgets draw by. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = Device.start();
        MainActivity.isAppInForeground = false;
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        new ServerUpdate(app).update();
    }

    /**
     * Robolectric's host applies only updates sent per widget id; the gauge widget pushes to its
     * whole provider, so its last RemoteViews are applied here as the home screen would.
     */
    private View drawnGauge() {
        // widgetViews is private and static, so it is read by reflection. Applying it to a new
        // FrameLayout inflates a real view tree whose texts and drawables can be inspected.
        RemoteViews views = ReflectionHelpers.getStaticField(SberometrWidgetApp.class, "widgetViews");
        return views.apply(app, new FrameLayout(app));
    }

    @Test
    public void gaugeWidgetShowsTheChosenRatesTimeAndArrowAndOpensTheMainScreen() throws Exception {
        // CUSD goes in the left slot and OIL in the right, whose view ids still say Usd and Eur.
        // Rounded corners off with transparency 50 selects the flat half-opaque light background.
        prefs.edit().putString("pref_key_widget_left", "CUSD").putString("pref_key_widget_right", "OIL")
                .putBoolean("pref_key_roundedcorners", false).putInt("pref_key_transparency", 50).commit();
        WidgetHost.place(app, SberometrWidgetApp.class);
        View widget = drawnGauge();

        JSONObject data = feed(app);
        JSONObject usdCb = data.getJSONObject("officialCB").getJSONObject("USD");
        JSONObject oil = data.getJSONObject("otherMarket").getJSONObject("OilBrent");
        assertEquals(usdCb.getString("value"), text(widget, R.id.widgetUsdTxt));
        assertEquals(usdCb.getString("change"), text(widget, R.id.widgetUsdChange));
        assertEquals(oil.getString("value"), text(widget, R.id.widgetEurTxt));
        assertEquals(oil.getString("change"), text(widget, R.id.widgetEurChange));
        long marketTime = data.getJSONObject("marketNow").getLong("time") * 1000;
        // The feed time is in seconds, so it is multiplied by 1000 for DateFormat. The label only
        // has to end with that time in 24-hour kk:mm form.
        assertTrue(text(widget, R.id.widget_last_update).endsWith(DateFormat.format("kk:mm", marketTime).toString()));
        // Flat light background at half opacity.
        assertEquals(0x7fffffff, ((ColorDrawable) widget.findViewById(R.id.widgetMainBox).getBackground()).getColor());

        // The arrow is turned by currentAngle × widget_anim_max_angle degrees (Robolectric's
        // default graphics keep the drawing steps in the bitmap's description).
        float angle = Float.parseFloat(data.getString("currentAngle")) * app.getResources().getInteger(R.integer.widget_anim_max_angle);
        // The description must contain "rotate=" followed by the float and a space. For example,
        // currentAngle 0.5 with a max angle of 90 must give "rotate=45.0 ", and the trailing space
        // keeps 45.0 from matching 45.05.
        Bitmap shown = ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.ic_arrow_main)).getDrawable()).getBitmap();
        assertTrue(shadowOf(shown).getDescription(), shadowOf(shown).getDescription().contains("rotate=" + angle + " "));

        // Clicking the main box fires the widget's pending intent, which must start MainActivity.
        widget.findViewById(R.id.widgetMainBox).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void widgetThemePreferenceChoosesTheLayout() {
        String[] themes = {"LIGHT", "DARK", "TRANSPARENT", "unknown"};
        // An unknown theme value falls back to the light layout, the same one LIGHT picks.
        int[] layouts = {R.layout.sberometer_widget, R.layout.sberometer_widget_dark, R.layout.sberometer_widget_trans, R.layout.sberometer_widget};
        for (int i = 0; i < themes.length; i++) {
            prefs.edit().putString("pref_key_widget_theme", themes[i]).commit();
            assertEquals(themes[i], layouts[i], SberometrWidgetApp.getWidgetLayout(app));
        }
    }

    @Test
    public void staleDataStartsAnUpdateAndFreshDataDoesNot() {
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // Right after setUp's fetch, a redraw schedules nothing. Setting the next update time one
        // second in the past makes the data stale, and the redraw then queues the
        // UpdateJobSchedulerService job.
        SberometrWidgetApp.updateMyWidget(app);
        assertNull(scheduler.getPendingJob(UpdateStarter.UPDATE_JOB_ID));

        MyPreferences.setNextUpdateTime(app, System.currentTimeMillis() - 1000);
        SberometrWidgetApp.updateMyWidget(app);
        assertEquals(UpdateJobSchedulerService.class.getName(),
                scheduler.getPendingJob(UpdateStarter.UPDATE_JOB_ID).getService().getClassName());
    }

    /** Every code the widget settings offer reads its own node of the cached feed. */
    @Test
    public void jsonValuesMapEachWidgetCodeToItsFeedNode() throws Exception {
        // Each row is a code, a top-level node and a child node. Some codes read differently named
        // nodes, for example USDEUR reads otherMarket.EURUSD. The count check fails if a code is
        // offered in the settings without a row here.
        String[][] nodes = {
                {"BUSD", "marketNow", "USD"}, {"BEUR", "marketNow", "EUR"}, {"BCNY", "marketNow", "CNY"},
                {"CUSD", "officialCB", "USD"}, {"CEUR", "officialCB", "EUR"}, {"CCNY", "officialCB", "CNY"},
                {"USDEUR", "otherMarket", "EURUSD"}, {"CNYUSD", "otherMarket", "CNYUSD"},
                {"OIL", "otherMarket", "OilBrent"}, {"OILRUB", "otherMarket", "OILRUB"},
                {"DGOLD", "otherMarket", "GoldOz"}, {"RGOLD", "otherMarket", "GoldGr"},
                {"BTC", "cryptoCurrency", "BTC"}, {"ETH", "cryptoCurrency", "ETH"},
                {"BTCRUB", "cryptoCurrency", "BTCRUB"}, {"ETHRUB", "cryptoCurrency", "ETHRUB"},
                {"IMOEX", "indexes", "IMOEX"}, {"RTSI", "indexes", "RTSI"}};
        JSONObject data = feed(app);
        String[] offered = app.getResources().getStringArray(R.array.widget_value_values);
        assertEquals(offered.length, nodes.length);
        for (String[] node : nodes) {
            assertTrue(node[0], Arrays.asList(offered).contains(node[0]));
            JSONObject quote = data.getJSONObject(node[1]).getJSONObject(node[2]);
            HashMap<String, String> values = Tools.getJsonValues(app, node[0]);
            assertEquals(node[0], quote.getString("value"), values.get("value"));
            assertEquals(node[0], quote.getString("change"), values.get("change"));
            assertEquals(node[0], quote.getString("color"), values.get("color"));
        }
        // A code outside the list, such as BCH, gives null and not an empty map.
        assertNull(Tools.getJsonValues(app, "BCH"));
    }
}
