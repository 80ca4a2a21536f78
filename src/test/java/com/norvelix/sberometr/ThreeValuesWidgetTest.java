/*
 * Places a ThreeValuesAppWidget through WidgetHost and checks both its configure screen and its
 * tap target. setUp clears the foreground flag and runs an update, so the configure screen and the
 * widget have feed data to show. The first test picks the second slot, the background and the
 * opacity, saves, and checks that the result carries the widget id and that the widget shows the
 * feed values in the chosen colour. The second checks that a tap opens the configure screen by
 * default and the main screen once pref_key_small_widget_open is false.
 */
package com.norvelix.sberometr;

import static com.norvelix.sberometr.WidgetHost.choose;
import static com.norvelix.sberometr.WidgetHost.codeIndex;
import static com.norvelix.sberometr.WidgetHost.feed;
import static com.norvelix.sberometr.WidgetHost.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three-values widget and its configure screen. */
@RunWith(RobolectricTestRunner.class)
public class ThreeValuesWidgetTest {
    private Application app;

    @Before
    public void setUp() {
        app = Device.start();
        MainActivity.isAppInForeground = false;
        new ServerUpdate(app).update();
    }

    @Test
    public void configuredWidgetShowsTheChosenCodeThemeAndOpacity() throws Exception {
        int id = WidgetHost.place(app, ThreeValuesAppWidget.class);
        Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ThreeValuesAppWidgetConfigureActivity screen =
                Robolectric.buildActivity(ThreeValuesAppWidgetConfigureActivity.class, configure).setup().get();
        // Only the second slot is changed; the first still shows the USD value from marketNow,
        // which is asserted below.
        choose(screen, R.id.twExchangeRate2, codeIndex(app, "OILRUB"));
        choose(screen, R.id.threeWidgetBg, 1);
        ((CheckBox) screen.findViewById(R.id.twRoundCorners)).setChecked(false);
        ((SeekBar) screen.findViewById(R.id.twOpacity)).setProgress(50);
        screen.findViewById(R.id.twSaveBtn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result intent must carry the widget id back, as the widget host expects.
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        View widget = WidgetHost.viewOf(app, id);
        JSONObject data = feed(app);
        JSONObject oilRub = data.getJSONObject("otherMarket").getJSONObject("OILRUB");
        assertEquals(data.getJSONObject("marketNow").getJSONObject("USD").getString("value"), text(widget, R.id.twExchangeRateValue1));
        assertEquals(oilRub.getString("value"), text(widget, R.id.twExchangeRateValue2));
        assertEquals(oilRub.getString("change"), text(widget, R.id.twChange2));
        int dark = ContextCompat.getColor(app, R.color.bgmain_dark);
        // Opacity 50 becomes an alpha of 255 * 50 / 100 = 127 (0x7f), placed over the RGB of
        // bgmain_dark.
        assertEquals(0x7f000000 | (dark & 0xffffff), ((ColorDrawable) widget.findViewById(R.id.twBox).getBackground()).getColor());
    }

    @Test
    public void tapOpensTheWidgetSettingsOrTheMainScreenByPreference() {
        int id = WidgetHost.place(app, ThreeValuesAppWidget.class);
        // With the preference at its default, the tap opens this widget's configure screen
        // carrying its id.
        WidgetHost.viewOf(app, id).findViewById(R.id.twBox).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ThreeValuesAppWidgetConfigureActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // commit writes at once, so the redraw that follows reads the new value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_small_widget_open", false).commit();
        // The tap target is only rebuilt on redraw; without this call the old configure intent
        // would still be attached.
        ThreeValuesAppWidget.updateMyWidget(app);
        WidgetHost.viewOf(app, id).findViewById(R.id.twBox).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
