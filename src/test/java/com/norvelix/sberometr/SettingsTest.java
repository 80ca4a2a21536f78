/*
 * Exercises SettingsActivity's preference fragment, the effects its settings have elsewhere in the
 * app, and the forum screen. Activities are started through start, which records their controllers
 * newest first so tearDown destroys each activity before the one that opened it. A local receiver
 * turns each top- or custom-currency broadcast into a string of the action without its package
 * prefix plus its extras sorted by key, so tests can compare exact lists in order. idle drains the
 * main looper, so posted work such as broadcast delivery and recreation runs before assertions.
 */
package com.norvelix.sberometr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The settings screen, the effects of its settings, the forum screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final List<String> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Map<String, Object> extras = new TreeMap<>();
            // The TreeMap sorts extras by key, so the string is stable: TopCurrency sorts before
            // currency because uppercase letters come first, giving {TopCurrency=left,
            // currency=EUR}.
            for (String key : intent.getExtras().keySet()) extras.put(key, intent.getExtras().get(key));
            broadcasts.add(intent.getAction().replace("com.norvelix.sberometr.", "") + " " + extras);
        }
    };

    @Before
    public void setUp() {
        PushTest.clearTopicStore();
        app = Device.start();
        IntentFilter filter = new IntentFilter("com.norvelix.sberometr.ACTION_TOP_CURRENCY");
        filter.addAction("com.norvelix.sberometr.ACTION_CUSTOM_CURRENCY");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        // Torn down newest first, which is the order in which start inserted the controllers.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    private <T extends android.app.Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(0, c);
        return c;
    }

    private static SettingsActivity.SettingsFragment fragment(ActivityController<SettingsActivity> c) {
        // The settings fragment is a framework fragment, so it is found through getFragmentManager
        // inside settings_frame.
        return (SettingsActivity.SettingsFragment) c.get().getFragmentManager().findFragmentById(R.id.settings_frame);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenHoldsEverySettingTheCodeReadsWithItsReadersDefault() {
        SettingsActivity.SettingsFragment f = fragment(start(SettingsActivity.class, null));
        // Each pair is a preference key and the default the screen must show before anything is
        // changed.
        Object[][] defaults = {{"pref_key_get_open", false}, {"pref_key_get_official", true}, {"pref_key_get_news", false},
                {"pref_key_usdarrow", false}, {"pref_key_logging", true}, {"pref_key_invert", false},
                {"pref_key_browser_my", true}, {"pref_key_browser_js", true}, {"pref_key_roundedcorners", true},
                {"pref_key_small_widget_open", true}, {"pref_key_widget_left", "BUSD"}, {"pref_key_widget_right", "BEUR"},
                {"pref_key_widget_theme", "LIGHT"}, {"pref_key_night_mode", "MODE_NIGHT_NO"},
                {app.getString(R.string.pref_key_top_currency_left), "USD"}, {app.getString(R.string.pref_key_top_currency_right), "EUR"}};
        for (Object[] d : defaults) {
            Preference p = f.findPreference((String) d[0]);
            assertFalse(d[0].toString(), p.getTitle().toString().isEmpty());
            // Switches are checked against their boolean default; every other listed key is a list
            // whose summary must equal the label of its current value.
            if (p instanceof TwoStatePreference) {
                assertEquals(d[0].toString(), d[1], ((TwoStatePreference) p).isChecked());
            } else {
                assertEquals(d[1], ((ListPreference) p).getValue());
                assertEquals(((ListPreference) p).getEntry(), p.getSummary());
            }
        }
        // The custom currency lists are only checked to exist, because their entries come from the
        // feed.
        assertNotNull(f.findPreference(app.getString(R.string.pref_key_custom_currency_left)));
        // Compared by exact class, so a subclass or a plain preference would fail.
        assertEquals(SeekBarPreference.class, f.findPreference("pref_key_transparency").getClass());
    }

    @Test
    public void topLeftEurShowsOnTheRatesPage() {
        ActivityController<MainActivity> main = start(MainActivity.class, null);
        // Lets the main screen finish loading rates before the globe link is tapped.
        Device.settle(20000);
        main.get().findViewById(R.id.globe_link).performClick();
        // The settings screen is started from the intent the globe link sent, as it would be on a
        // device.
        ActivityController<SettingsActivity> settings = start(SettingsActivity.class, shadowOf(app).getNextStartedActivity());

        ((ListPreference) fragment(settings).findPreference(app.getString(R.string.pref_key_top_currency_left))).setValue("EUR");
        // Delivers the broadcast and the page refresh that the new value triggers.
        idle();
        View page = MainActivity.myFragments[0].getView();
        assertEquals("EUR", ((TextView) page.findViewById(R.id.leftColSignTop)).getText().toString());
        // With EUR on the left, the left column now shows the BEUR value.
        assertEquals(RatesStructure.getValue("BEUR"), ((TextView) page.findViewById(R.id.tv_birzha_usd)).getText().toString());
        // Exactly one broadcast is expected, so a duplicate or a stray custom-currency broadcast
        // fails the test.
        assertEquals(Arrays.asList("ACTION_TOP_CURRENCY {TopCurrency=left, currency=EUR}"), broadcasts);
    }

    @Test
    public void customCurrenciesComeFromTheFeedAndBroadcastTheirCode() throws Exception {
        // The update fills RatesStructure.cbCurses, from which the custom lists take one entry per
        // currency.
        new ServerUpdate(app).runUpdate();
        SettingsActivity.SettingsFragment f = fragment(start(SettingsActivity.class, null));
        ListPreference right = (ListPreference) f.findPreference(app.getString(R.string.pref_key_custom_currency_right));
        assertEquals(RatesStructure.cbCurses.size(), right.getEntryValues().length);
        // Entry values are the currency codes and entries their feed names, so the first code's
        // name must be the first label.
        String abr = right.getEntryValues()[0].toString();
        JsonObject currency = RatesStructure.cbCurses.get(abr);
        assertEquals(currency.get("name").getAsString(), right.getEntries()[0].toString());

        right.setValue(abr);
        ((ListPreference) f.findPreference(app.getString(R.string.pref_key_top_currency_right))).setValue("CNY");
        idle();
        // The broadcasts arrive in the order the two values were set, custom first, then top.
        assertEquals(Arrays.asList("ACTION_CUSTOM_CURRENCY {CustomCurrency=right, currency=" + abr + "}",
                "ACTION_TOP_CURRENCY {TopCurrency=right, currency=CNY}"), broadcasts);
        // The chosen custom currency is stored as a JSON object whose abr field is the code.
        assertEquals(abr, MyPreferences.getCustomCurrency(app, "right").get("abr").getAsString());
    }

    @Test
    public void topicSwitchesFollowTheUsdArrow() {
        SettingsActivity.SettingsFragment f = fragment(start(SettingsActivity.class, null));
        // Only operations logged after this point are compared, via substring.
        String before = PushTest.topicOps(app);
        TwoStatePreference news = (TwoStatePreference) f.findPreference("pref_key_get_news");
        news.setChecked(true);
        ((TwoStatePreference) f.findPreference("pref_key_usdarrow")).setChecked(true);
        news.setChecked(false);
        // News on adds S! for sber_news and U! for its _in_usd twin; the arrow then revisits every
        // pair, giving S! only to the _in_usd topic of each enabled switch (official and news) and
        // U! to all the rest; news off adds U! for both news topics.
        assertEquals("S!sber_news,U!sber_news_in_usd,"
                        + "U!sber_open,U!sber_open_in_usd,U!sber_official,S!sber_official_in_usd,U!sber_news,S!sber_news_in_usd,"
                        + "U!sber_news,U!sber_news_in_usd,",
                PushTest.topicOps(app).substring(before.length()));
    }

    @Test
    public void nightModeRecreatesDarkAndLoggingFollowsItsSwitch() {
        ActivityController<SettingsActivity> settings = start(SettingsActivity.class, null);
        SettingsActivity light = settings.get();
        assertEquals("light", light.getThemeName());
        ((TwoStatePreference) fragment(settings).findPreference("pref_key_logging")).setChecked(false);
        // The logging switch changes MyLog's static flag at once, without any looper work.
        assertFalse((Boolean) ReflectionHelpers.getStaticField(MyLog.class, "doLogging"));

        ((ListPreference) fragment(settings).findPreference("pref_key_night_mode")).setValue("MODE_NIGHT_YES");
        idle();
        // Changing the night mode recreates the activity, so the controller now holds a new
        // instance with the dark theme.
        assertNotSame(light, settings.get());
        assertEquals("dark", settings.get().getThemeName());
    }

    @Test
    public void widgetSettingsRedrawTheWidgets() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Registers one small widget with its layout, so the preference change below has a widget
        // to redraw.
        int id = shadowOf(widgets).createWidget(SmallWidget.class, R.layout.small_widget);
        SettingsActivity.SettingsFragment f = fragment(start(SettingsActivity.class, null));
        ((TwoStatePreference) f.findPreference("pref_key_small_widget_open")).setChecked(false);
        // A tap on the widget now opens the app instead of the widget's settings.
        shadowOf(widgets).getViewFor(id).findViewById(R.id.swBox).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forumButtonOpensThePortalForum() {
        ActivityController<MainActivity> main = start(MainActivity.class, null);
        main.get().findViewById(R.id.buttonForumGo).performClick();
        // The forum screen is started from the intent the forum button sent.
        ActivityController<ForumActivity> forum = start(ForumActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.title_activity_forum), forum.get().getSupportActionBar().getTitle());
        WebView web = forum.get().findViewById(R.id.sberForum);
        assertEquals("https://www.rates-portal.example/forum/", shadowOf(web).getLastLoadedUrl());
    }
}
