/*
 * Checks MainActivity's rates page against the feed it loaded. Expected values are read back from
 * the stored JSON through FeedUpdateTest helpers, so the assertions follow whatever feed the stub
 * serves. Tests that need other data edit that JSON, push it through FeedUpdateTest.updateFrom,
 * and re-read the page. setUp marks the calculator tip as viewed, sets the left custom currency to
 * JPY and waits for the first load, and tearDown destroys the activity.
 */
package com.norvelix.sberometr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.norvelix.sberometr.CustomViews.CalcDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

/** The rates page, the dialogs after an update, the calculator; "?", signs, countdown. */
@RunWith(RobolectricTestRunner.class)
public class RatesPageTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private View page;

    @Before
    public void setUp() {
        app = Device.start();
        MyPreferences.setTipViewed(app, "RatesFragment.CalcTip", true);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_key_custom_currency_left), "JPY").commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Device.settle(20000);
        // Element 0 of the static myFragments array is the rates page; its view is looked up only
        // after the settle above.
        page = MainActivity.myFragments[0].getView();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private JsonObject feed() {
        // The last feed JSON the app stored, parsed; tests change it and feed it back.
        return FeedUpdateTest.parse(MyPreferences.getLastJson(app));
    }

    private List<String> alertMessages() {
        // Messages come back in the order the dialogs were shown, which
        // dialogsShowTheMinVersionAndEachNewMessageOnce relies on.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog)
                .map(d -> String.valueOf(shadowOf((AlertDialog) d).getMessage())).collect(Collectors.toList());
    }

    @Test
    public void ratesPageShowsTheFeed() {
        JsonObject feed = feed();
        assertEquals(quote(feed, "marketNow", "USD", "value"), text(R.id.tv_birzha_usd));
        assertEquals(quote(feed, "marketNow", "USD", "change"), text(R.id.tv_offChange_usd));
        assertEquals(quote(feed, "marketNow", "EUR", "value"), text(R.id.tv_birzha_eur));
        assertEquals(quote(feed, "marketNow", "EUR", "change"), text(R.id.tv_offChange_eur));
        assertEquals(quote(feed, "officialCB", "USD", "value"), text(R.id.tv_offCB_usd));
        assertEquals(quote(feed, "officialCB", "EUR", "change"), text(R.id.tv_offCB_eur_change));
        assertEquals(quote(feed, "officialNext", "USD", "value"), text(R.id.tv_feautureOff_usd));
        assertEquals(quote(feed, "officialNext", "EUR", "subtitle"), text(R.id.tv_rightNextSubtitle));
        assertEquals(quote(feed, "officialPrev", "EUR", "value"), text(R.id.tv_offPrev_eur));
        assertEquals(quote(feed, "otherMarket", "GoldOz", "value"), text(R.id.tv_gold_usd));
        assertEquals(quote(feed, "otherMarket", "EURUSD", "value"), text(R.id.tv_eurusd));
        assertEquals(quote(feed, "otherMarket", "OilBrent", "change"), text(R.id.tv_brent_change));
        assertEquals(quote(feed, "indexes", "IMOEX", "value"), text(R.id.tvIMOEX));
        assertEquals(quote(feed, "cryptoCurrency", "BTCRUB", "value"), text(R.id.tvBtcRub));
        // The left custom currency, JPY, is read from cbCurses.data, not from the named blocks
        // used above.
        JsonObject jpy = feed.getAsJsonObject("data").getAsJsonObject("cbCurses").getAsJsonObject("data").getAsJsonObject("JPY");
        assertEquals(jpy.getAsJsonObject("value").get("value").getAsString(), text(R.id.tvCustomCurrencyLeft));
        assertEquals(jpy.get("name").getAsString(), text(R.id.tvCustomCurrencyLeftTitle));
        // With no right custom currency chosen, its cell shows the open_settings prompt.
        assertEquals(app.getString(R.string.open_settings), text(R.id.tvCustomCurrencyRight));
        int green = app.getColor(R.color.green_main), red = app.getColor(R.color.red_main);
        String usdColor = quote(feed, "marketNow", "USD", "color");
        // The feed colour "green" maps to green_main and "red" to red_main; any other value falls
        // back to button_gray.
        assertEquals("green".equals(usdColor) ? green : "red".equals(usdColor) ? red : app.getColor(R.color.button_gray),
                ((TextView) page.findViewById(R.id.tv_birzha_usd)).getCurrentTextColor());

        // The gauge turns 38 degrees a unit; the countdown runs.
        RotateAnimation turn = (RotateAnimation) controller.get().findViewById(R.id.iv_arrow).getAnimation();
        // For example, a currentAngle of "1.5" gives 57 degrees.
        float degrees = 38f * Float.parseFloat(feed.getAsJsonObject("data").get("currentAngle").getAsString());
        // Either end of the animation may hold the target angle, so both fields are accepted.
        assertTrue((float) ReflectionHelpers.getField(turn, "mToDegrees") == degrees
                || (float) ReflectionHelpers.getField(turn, "mFromDegrees") == degrees);
        String timer = text(R.id.timer_upd);
        assertTrue(timer, timer.matches("\\d\\d:\\d\\d"));
        // Advancing the main looper five seconds should lower the mm:ss countdown by five seconds,
        // with a tolerance of one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(seconds(timer) - 5, seconds(text(R.id.timer_upd)), 1);
    }

    private static int seconds(String mmss) {
        // For example, "01:30" gives 1 * 60 + 30 = 90.
        return Integer.parseInt(mmss.substring(0, 2)) * 60 + Integer.parseInt(mmss.substring(3));
    }

    private static String quote(JsonObject feed, String block, String code, String key) {
        return FeedUpdateTest.quote(feed, block, code, key);
    }

    @Test
    public void pullAndRefreshIconStartUpdates() {
        SwipeRefreshLayout swipe = page.findViewById(R.id.swiperefresh);
        Device.resetThrottle();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertTrue(swipe.isRefreshing());
        Device.settle(10000);
        assertFalse(swipe.isRefreshing());

        // The request count is recorded first, so the entry at that index is the one the refresh
        // icon caused.
        int requests = StubServer.start().requests().size();
        Device.resetThrottle();
        page.findViewById(R.id.imageView4).performClick();
        Device.settle(10000);
        assertTrue(StubServer.start().requests().get(requests).startsWith("GET www.app-host.example/cache/mob_data.js.gz"));
        assertTrue(MyPreferences.getNextUpdateTime(app) > System.currentTimeMillis());
    }

    @Test
    public void failedUpdateKeepsTheValuesAndSaysSo() {
        JsonObject feed = feed();
        // The USD value is changed to "12,34" first, so the failed update can be shown to leave
        // the earlier value in place.
        feed.getAsJsonObject("data").getAsJsonObject("marketNow").getAsJsonObject("USD").addProperty("value", "12,34");
        FeedUpdateTest.updateFrom(app, feed.toString());
        // Only the next mob_data request fails, with status 500.
        StubServer.start().failNext("mob_data", 500, "error");
        Device.resetThrottle();
        page.findViewById(R.id.imageView4).performClick();
        Device.settle(10000);
        assertEquals("12,34", text(R.id.tv_birzha_usd));
        assertEquals(View.VISIBLE, page.findViewById(R.id.noInternet).getVisibility());
        assertEquals(app.getString(R.string.cannot_update_data), text(R.id.noInternet));
    }

    @Test
    public void dialogsShowTheMinVersionAndEachNewMessageOnce() {
        String outdated = app.getString(R.string.min_version_outdated);
        assertTrue(alertMessages().isEmpty());
        JsonObject feed = feed();
        feed.addProperty("min_version", 2);
        feed.addProperty("custom_message", "Сервис работает в тестовом режиме");
        FeedUpdateTest.updateFrom(app, feed.toString());
        // A min_version of 2 shows min_version_outdated before the custom message.
        assertEquals(List.of(outdated, "Сервис работает в тестовом режиме"), alertMessages());

        feed.addProperty("min_version", 1);
        FeedUpdateTest.updateFrom(app, feed.toString());
        // With min_version back at 1 and the same message, no further dialog appears. Only a
        // changed custom_message is shown again.
        assertEquals(2, alertMessages().size());
        feed.addProperty("custom_message", "Новое сообщение");
        FeedUpdateTest.updateFrom(app, feed.toString());
        assertEquals("Новое сообщение", alertMessages().get(2));
    }

    private String calculate(int cell, String amount) {
        page.findViewById(cell).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CalcDialog);
        ((EditText) dialog.findViewById(R.id.edit_calc)).setText(amount);
        String result = ((TextView) dialog.findViewById(R.id.tv_calc_res)).getText().toString();
        dialog.dismiss();
        return result;
    }

    private static String product(String rate, String amount, int mtr) {
        // The product is rate * amount / mtr, rounded half up to two places, with a comma. For
        // example, "92,50" * 10 / 1 = 925.00, giving "925,00".
        return new BigDecimal(rate.replace(',', '.')).multiply(new BigDecimal(amount))
                .divide(BigDecimal.valueOf(mtr)).setScale(2, RoundingMode.HALF_UP).toPlainString().replace('.', ',');
    }

    @Test
    public void calculatorMultipliesTheAmountByTheRateOverMtr() {
        JsonObject feed = feed();
        assertEquals(product(quote(feed, "marketNow", "USD", "value"), "10", 1), calculate(R.id.tv_birzha_usd, "10"));
        assertEquals(product(quote(feed, "officialPrev", "EUR", "value"), "3.5", 1), calculate(R.id.tv_offPrev_eur, "3.5"));
        JsonObject jpy = feed.getAsJsonObject("data").getAsJsonObject("cbCurses").getAsJsonObject("data").getAsJsonObject("JPY");
        assertEquals(product(jpy.getAsJsonObject("value").get("value").getAsString(), "1000", jpy.get("mtr").getAsInt()),
                calculate(R.id.tvCustomCurrencyLeft, "1000"));
        // An empty amount shows "0".
        assertEquals("0", calculate(R.id.tv_offCB_usd, ""));
    }

    @Test
    public void nextRateShowsQuestionMarkUntilPublished() {
        JsonObject feed = feed();
        JsonObject next = feed.getAsJsonObject("data").getAsJsonObject("officialNext");
        next.getAsJsonObject("USD").addProperty("value", "?");
        FeedUpdateTest.updateFrom(app, feed.toString());
        // With only USD at "?", its change is hidden and the left subtitle is empty, but the EUR
        // value and the nextOfficialData block stay.
        assertEquals("?", text(R.id.tv_feautureOff_usd));
        assertEquals("", text(R.id.tv_leftNextSubtitle));
        assertEquals(View.GONE, page.findViewById(R.id.tv_feautureOff_usd_change).getVisibility());
        assertEquals(quote(feed, "officialNext", "EUR", "value"), text(R.id.tv_feautureOff_eur));
        assertEquals(View.VISIBLE, page.findViewById(R.id.nextOfficialData).getVisibility());

        for (String code : new String[]{"EUR", "CNY"}) next.getAsJsonObject(code).addProperty("value", "?");
        next.addProperty("timeLeftTitle", "Курс ЦБ на завтра ещё не установлен");
        FeedUpdateTest.updateFrom(app, feed.toString());
        assertEquals("?", text(R.id.tv_feautureOff_eur));
        // Once USD, EUR and CNY are all "?", the nextOfficialData block is hidden and
        // timeLeftTitle is shown as the title.
        assertEquals(View.GONE, page.findViewById(R.id.nextOfficialData).getVisibility());
        assertEquals("Курс ЦБ на завтра ещё не установлен", text(R.id.tv_nextOfficialTitle));
    }

    @Test
    public void changesKeepTheirSignAndInvertSwapsTheColours() {
        JsonObject feed = feed();
        JsonObject change = feed.getAsJsonObject("data").getAsJsonObject("cbCurses").getAsJsonObject("data")
                .getAsJsonObject("JPY").getAsJsonObject("change");
        change.addProperty("value", "-0,06");
        change.addProperty("color", "red");
        JsonObject usd = feed.getAsJsonObject("data").getAsJsonObject("marketNow").getAsJsonObject("USD");
        usd.addProperty("color", "green");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_invert", true).commit();
        FeedUpdateTest.updateFrom(app, feed.toString());

        TextView jpyChange = page.findViewById(R.id.tvCustomCurrencyLeftChange);
        // A change of -0,06 is shown to one decimal with its sign kept, as "-0,1%".
        assertEquals("-0,1%", jpyChange.getText().toString());
        assertEquals(app.getColor(R.color.red_main), jpyChange.getCurrentTextColor());
        // With pref_key_invert on, the USD value sent as green is drawn in red_main.
        assertEquals(app.getColor(R.color.red_main), ((TextView) page.findViewById(R.id.tv_birzha_usd)).getCurrentTextColor());
    }

    @Test
    public void countdownShowsDaysAndHoursAndRefreshesAtZero() {
        // 90061000 ms is 86400000 + 3600000 + 60000 + 1000, that is 1 day, 1 hour, 1 minute and 1
        // second.
        MyPreferences.setNextUpdateTime(app, System.currentTimeMillis() + 90061000L);
        FeedUpdateTest.runUpdate(app);
        TextView timer = page.findViewById(R.id.timer_upd);
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("1 дн\\. 1 ч\\. 0[23]:\\d\\d"));
        float sp = app.getResources().getDisplayMetrics().scaledDensity;
        // The long form with days and hours is drawn at 12sp; the plain mm:ss form below is drawn
        // at 20sp.
        assertEquals(12 * sp, timer.getTextSize(), 0.01);

        MyPreferences.setNextUpdateTime(app, System.currentTimeMillis() + 1000);
        FeedUpdateTest.runUpdate(app);
        assertEquals(20 * sp, timer.getTextSize(), 0.01);
        assertNotEquals(0, seconds(timer.getText().toString()));
        Device.resetThrottle();
        // Three minutes past the deadline, the next started service must be
        // UpdateOldDeviceIntentService, which shows the countdown reaching zero starts an update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(UpdateOldDeviceIntentService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
    }
}
