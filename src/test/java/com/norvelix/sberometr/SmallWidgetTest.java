/*
 * Places a SmallWidget through WidgetHost, configures it on its screen and checks the drawn widget
 * against the feed. setUp clears the foreground flag and runs an update first, so feed data exists
 * before the screen lists its codes. Choosing the code, background, corners and opacity and
 * pressing add must return RESULT_OK and redraw the widget with that quote, label, drawable and
 * alpha. A delete broadcast must then clear that widget's stored settings.
 */
package com.norvelix.sberometr;

import static com.norvelix.sberometr.WidgetHost.choose;
import static com.norvelix.sberometr.WidgetHost.codeIndex;
import static com.norvelix.sberometr.WidgetHost.feed;
import static com.norvelix.sberometr.WidgetHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The small widget and its configure screen. */
@RunWith(RobolectricTestRunner.class)
public class SmallWidgetTest {
    private Application app;

    @Before
    public void setUp() {
        app = Device.start();
        MainActivity.isAppInForeground = false;
        new ServerUpdate(app).update();
    }

    @Test
    public void configuredWidgetShowsTheChosenCodeAndDeletingItDropsItsSettings() throws Exception {
        int id = WidgetHost.place(app, SmallWidget.class);
        Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        SmallWidgetConfigureActivity screen =
                Robolectric.buildActivity(SmallWidgetConfigureActivity.class, configure).setup().get();
        // codeIndex gives the position of BTCRUB in the screen's list; the same index selects the
        // label from widget_value_entries below.
        int btcRub = codeIndex(app, "BTCRUB");
        choose(screen, R.id.smallWidgetCurrency, btcRub);
        // Background choice 1 with rounded corners on is expected to draw round_corners_dark.
        choose(screen, R.id.smallWidgetBg, 1);
        ((CheckBox) screen.findViewById(R.id.smallWidgetRound)).setChecked(true);
        ((SeekBar) screen.findViewById(R.id.seekBarSmall)).setProgress(40);
        screen.findViewById(R.id.add_button).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        View widget = WidgetHost.viewOf(app, id);
        JSONObject quote = feed(app).getJSONObject("cryptoCurrency").getJSONObject("BTCRUB");
        assertEquals(quote.getString("value"), text(widget, R.id.swCurrency));
        assertEquals(quote.getString("change"), text(widget, R.id.swChange));
        assertEquals(app.getResources().getStringArray(R.array.widget_value_entries)[btcRub],
                widget.findViewById(R.id.swIcon).getContentDescription());
        ImageView background = widget.findViewById(R.id.widgetBg);
        assertEquals(R.drawable.round_corners_dark, shadowOf(background.getDrawable()).getCreatedFromResId());
        // Progress 40 on the 0 to 100 bar becomes an alpha of 255 * 40 / 100 = 102, with integer
        // division.
        assertEquals(255 * 40 / 100, background.getImageAlpha());

        new SmallWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // Deletion must remove every key stored for this widget; with only one widget placed, the
        // whole file is empty.
        assertTrue(app.getSharedPreferences("com.norvelix.sberometr.SmallWidget", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
