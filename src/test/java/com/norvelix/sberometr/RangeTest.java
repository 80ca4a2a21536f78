/*
 * Drives RangeActivity against StubServer. setUp loads the rates so RatesStructure has values,
 * resets the static currency selection and gives each test its own token. add fills both bound
 * fields and calls addClick. Each test then checks either what StubServer stored for the token and
 * currency code, or the snackbar or toast that refused the input.
 */
package com.norvelix.sberometr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubServer;

/** Rate ranges: the list from get_ranges, adding through set_ranges, and the checks before sending. */
@RunWith(RobolectricTestRunner.class)
public class RangeTest {
    private Application app;
    /**
     * A nanoTime suffix keeps the ranges StubServer stores under this token apart from those of
     * other tests.
     */
    private String token;

    @Before
    public void setUp() {
        app = Device.start();
        // The program reaches this screen from the main one, which has loaded the rates.
        new ServerUpdate(app).update();
        // selectedElement is static, so it is reset here so that each screen opens on the first
        // currency regardless of earlier tests.
        RangeActivity.selectedElement = 0;
        token = "range-" + System.nanoTime();
        MyPreferences.setNotificationToken(app, token);
    }

    private ActivityController<RangeActivity> open() {
        ActivityController<RangeActivity> c = Robolectric.buildActivity(RangeActivity.class).setup();
        // Settling lets the get_ranges reply arrive and fill the list before the test looks at it.
        Device.settle(5000);
        return c;
    }

    private static void add(RangeActivity a, String min, String max) {
        ((EditText) a.findViewById(R.id.rangeMinVal)).setText(min);
        ((EditText) a.findViewById(R.id.rangeMaxVal)).setText(max);
        // addClick is called directly with the add button as its view argument, rather than
        // through performClick.
        a.addClick(a.findViewById(R.id.buttonRangeAdd));
        Device.settle(5000);
    }

    private static double field(RangeActivity a, int id) {
        // The fields show a comma decimal separator: "92,5" is read as 92.5.
        return Double.parseDouble(((EditText) a.findViewById(id)).getText().toString().replace(",", "."));
    }

    /** Picks a symbol in the currency dialog, as a tap would. */
    private static void pick(RangeActivity a, String symbol) {
        a.dialog(a.findViewById(R.id.currenciesSelectorBtn));
        // The symbol's position in currencySymbols is the list row that gets clicked.
        int i = Arrays.asList(a.currencySymbols).indexOf(symbol);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
    }

    @Test
    public void addedRangeIsStoredAndListed() {
        ActivityController<RangeActivity> c = open();
        RangeActivity a = c.get();
        pick(a, "BEUR");
        double rate = Double.parseDouble(RatesStructure.getValue("BEUR").replace(",", "."));
        double min = field(a, R.id.rangeMinVal), max = field(a, R.id.rangeMaxVal);
        // Picking a currency prefills min and max so that they bracket its current rate.
        assertTrue(min < rate && rate < max);
        assertEquals("Евро, биржа", ((TextView) a.findViewById(R.id.currenciesSelectorBtn)).getText().toString());

        a.addClick(a.findViewById(R.id.buttonRangeAdd));
        Device.settle(5000);
        // The BEUR pick, shown as "Евро, биржа", is stored on the server under the code "EUR".
        double[] stored = StubServer.start().ranges(token).get("EUR");
        assertEquals(min, stored[0], 1e-9);
        assertEquals(max, stored[1], 1e-9);
        ListView list = a.findViewById(R.id.addedRanges);
        String row = (String) list.getAdapter().getItem(0);
        assertTrue(row, row.startsWith("Евро, биржа станет дешевле "));
        assertEquals(View.VISIBLE, a.findViewById(R.id.addedTitle).getVisibility());
        c.pause().stop().destroy();

        // A new screen lists it from get_ranges.
        c = open();
        list = c.get().findViewById(R.id.addedRanges);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(row, list.getAdapter().getItem(0));
        c.pause().stop().destroy();
    }

    @Test
    public void aTokenInCyrillicReachesTheServerWhole() {
        // The request body is UTF-8, as its Content-Type says, so the server's signature check holds.
        token = "устройство-" + System.nanoTime();
        MyPreferences.setNotificationToken(app, token);
        ActivityController<RangeActivity> c = open();
        // If BUSD were "92,5", low would be floor(87.5) = 87.0, sent as "87.0" with an empty max.
        double low = Math.floor(Double.parseDouble(RatesStructure.getValue("BUSD").replace(",", ".")) - 5);
        add(c.get(), "" + low, "");
        assertEquals(low, StubServer.start().ranges(token).get("USD")[0], 1e-9);
        c.pause().stop().destroy();
    }

    @Test
    public void badRangesAreRefusedBeforeSending() {
        ActivityController<RangeActivity> c = open();
        RangeActivity a = c.get();
        double rate = Double.parseDouble(RatesStructure.getValue("BUSD").replace(",", "."));
        // With a rate of 92.5, low is "87.0" and high is "98.0".
        String low = "" + Math.floor(rate - 5), high = "" + Math.ceil(rate + 5);

        add(a, "", "");
        assertEquals("Курс введен неверно, должно быть хотя бы одно значение", Device.lastSnackbar(a));
        // In order, the following calls try min above max, min equal to max, a max only but below
        // the rate, and a min only but above the rate. All are refused, and the server stays
        // empty.
        add(a, high, low);
        assertEquals("Курс введен неверно, скорректируйте значения", Device.lastSnackbar(a));
        add(a, low, low);
        assertEquals("Курс введен неверно, скорректируйте значения", Device.lastSnackbar(a));
        add(a, "", low);
        assertEquals("Верхний диапазон должен быть больше текущего курса " + rate, Device.lastSnackbar(a));
        add(a, high, "");
        assertEquals("Нижний диапазон должен быть меньше текущего курса " + rate, Device.lastSnackbar(a));
        assertTrue(StubServer.start().ranges(token).isEmpty());

        // One bound is enough: max 0 means no upper limit.
        add(a, low, "");
        assertEquals(Double.parseDouble(low), StubServer.start().ranges(token).get("USD")[0], 1e-9);
        assertEquals(0, StubServer.start().ranges(token).get("USD")[1], 1e-9);

        // Without a push token nothing is sent.
        MyPreferences.setNotificationToken(app, "");
        add(a, "", high);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Отсутствует регистрация в Firebase Cloud Message"));
        // The earlier USD range still has max 0, which shows the tokenless add sent nothing.
        assertEquals(0, StubServer.start().ranges(token).get("USD")[1], 1e-9);

        // A ruble price of a coin is its dollar price times the dollar's.
        pick(a, "BTCRUB");
        double rub = RatesStructure.getValueNum("BTC") * RatesStructure.getValueNum("BUSD");
        // The ruble price is shown as the current_range_rate label plus " " and Java's default
        // double text, with "." turned into ",".
        assertEquals(a.getText(R.string.current_range_rate) + (" " + rub).replace(".", ","),
                ((TextView) a.findViewById(R.id.currentRateText)).getText().toString());
        c.pause().stop().destroy();
    }

    @Test
    public void refusedPushPermissionOffersNotificationSettings() {
        MyPreferences.setPushPermissionDenied(app);
        ActivityController<RangeActivity> c = open();
        RangeActivity a = c.get();
        // When the permission was refused earlier, the screen warns on open. The add button then
        // offers the app's notification settings instead of sending anything.
        assertEquals(a.getString(R.string.notifications_disabled_range_warning), Device.lastSnackbar(a));

        a.addClick(a.findViewById(R.id.buttonRangeAdd));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle(1000);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(StubServer.start().ranges(token).isEmpty());
        c.pause().stop().destroy();
    }
}
