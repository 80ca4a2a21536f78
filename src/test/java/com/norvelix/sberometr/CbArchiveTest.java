/*
 * Robolectric tests of CbActivity, the central-bank archive screen, against the stub server. Each
 * test opens the screen, taps the run button once to open the pickers, chooses items through the
 * selector dialogs, then taps run again to send the request to /cbr/mobile_cb.php and load the
 * returned page into the WebView. They check the request parameters, the collapsing of the
 * pickers, the table dates, that a reversed range is swapped and kept on the buttons, that a
 * chosen currency survives a new visit, and that the screen still works with no central-bank list
 * loaded.
 */
package com.norvelix.sberometr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** The central-bank archive: pickers, the request to mobile_cb.php and the page in the WebView. */
@RunWith(RobolectricTestRunner.class)
public class CbArchiveTest {
    private Application app;
    /**
     * Fixed when the test object is built; the expected months and years all follow from it.
     */
    private final YearMonth now = YearMonth.now();

    @Before
    public void setUp() {
        app = Device.start();
        // The program reaches this screen from the main one, which has loaded the rates.
        new ServerUpdate(app).update();
    }

    private static ActivityController<CbActivity> open() {
        // setup runs the activity to the resumed state; settle then lets the start-up work finish.
        ActivityController<CbActivity> c = Robolectric.buildActivity(CbActivity.class).setup();
        Device.settle(5000);
        return c;
    }

    /** Picks item idx in the dialog of a selector button, as a tap would. */
    private static void pick(CbActivity a, int buttonId, int idx) {
        // Opens the same dialog a tap on the button would, then clicks position idx in its list.
        a.dialog(a.findViewById(buttonId));
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, idx, idx);
    }

    /** Years are listed newest first, from the current one. */
    private int year(int y) {
        // Index in the newest-first list: the current year is 0 and the year before it is 1.
        return now.getYear() - y;
    }

    private static void run(CbActivity a) {
        // Calls the run button's handler; the first call opens the pickers and the next one
        // fetches.
        a.getCurrencyData(a.findViewById(R.id.cbRun));
        Device.settle(5000);
    }

    private static String lastRequest() {
        // Scans from the newest request, so the latest archive request wins; "" when there is
        // none.
        List<String> r = StubServer.start().requests();
        for (int i = r.size() - 1; i >= 0; i--) if (r.get(i).contains("/cbr/mobile_cb.php")) return r.get(i);
        return "";
    }

    private static String text(CbActivity a, int id) {
        return ((Button) a.findViewById(id)).getText().toString();
    }

    @Test
    public void archiveOfTwoMonthsShowsTheTablesRates() {
        ActivityController<CbActivity> c = open();
        CbActivity a = c.get();
        YearMonth prev = now.minusMonths(1);
        run(a); // opens the pickers
        assertEquals(View.VISIBLE, a.findViewById(R.id.expandableLayout).getVisibility());
        // Month items start at January, so the index is the month value minus 1.
        pick(a, R.id.cbFromMonth, prev.getMonthValue() - 1);
        pick(a, R.id.cbFromYear, year(prev.getYear()));
        pick(a, R.id.cbToMonth, now.getMonthValue() - 1);
        pick(a, R.id.cbToYear, year(now.getYear()));
        run(a);

        String request = lastRequest();
        for (String p : new String[]{"currency=USD", "from_m=" + prev.getMonthValue(), "from_y=" + prev.getYear(),
                "to_m=" + now.getMonthValue(), "to_y=" + now.getYear()}) {
            // Each parameter must follow an '&', so a match inside another parameter does not
            // count.
            assertTrue(request, request.contains("&" + p));
        }
        // A finished fetch collapses the pickers again.
        assertEquals(View.GONE, a.findViewById(R.id.expandableLayout).getVisibility());
        String html = shadowOf((WebView) a.findViewById(R.id.cbData)).getLastLoadDataWithBaseURL().data;
        // The theme placeholder is replaced with the light theme in the page.
        assertTrue(html.contains("<body class=\"light\">"));
        assertFalse(html.contains("__theme__"));
        // The feed's last two central-bank rates come from the same table.
        assertTrue(html.contains("<td>" + RatesStructure.officialCB.timeStr + "</td><td>" + RatesStructure.officialCB.USD.getValue() + "</td>"));
        assertTrue(html.contains("<td>" + RatesStructure.officialPrev.timeStr + "</td><td>" + RatesStructure.officialPrev.USD.getValue() + "</td>"));
        // Every dd.MM.yyyy date in the table must fall between the 1st of the first month and the
        // last day of the last one.
        Matcher m = Pattern.compile("<td>(\\d\\d\\.\\d\\d\\.\\d{4})</td>").matcher(html);
        while (m.find()) {
            LocalDate d = LocalDate.parse(m.group(1), DateTimeFormatter.ofPattern("dd.MM.yyyy"));
            assertTrue(d.toString(), !d.isBefore(prev.atDay(1)) && !d.isAfter(now.atEndOfMonth()));
        }
        c.pause().stop().destroy();
    }

    @Test
    public void archiveRunsBeforeTheRatesAreLoaded() {
        // as on a first start offline, or a screen restored in a new process: no central-bank list yet
        RatesStructure.cbCurses = null;
        ActivityController<CbActivity> c = open();
        CbActivity a = c.get();
        run(a); // opens the pickers
        run(a);
        // Without the list the request still goes out, with USD as the currency.
        assertTrue(lastRequest(), lastRequest().contains("&currency=USD"));
        assertEquals(View.GONE, a.findViewById(R.id.expandableLayout).getVisibility());
        c.pause().stop().destroy();
    }

    @Test
    public void reversedMonthsAndYearsAreSwappedAndKept() {
        ActivityController<CbActivity> c = open();
        CbActivity a = c.get();
        int y = now.getYear();
        run(a);
        // March as the start and January as the end, within one year: a reversed range.
        pick(a, R.id.cbFromMonth, 2);
        pick(a, R.id.cbFromYear, year(y));
        pick(a, R.id.cbToMonth, 0);
        pick(a, R.id.cbToYear, year(y));
        run(a);
        // The range runs from the 1st of the earlier month to the last day of the later one.
        assertTrue(lastRequest(), lastRequest().contains("&from_m=1") && lastRequest().contains("&to_m=3"));
        // The run button shows the swapped range as dates.
        assertEquals(String.format("01.01.%d - 31.03.%d", y, y), text(a, R.id.cbRun));
        assertEquals("Январь", text(a, R.id.cbFromMonth));
        assertEquals("Март", text(a, R.id.cbToMonth));

        // What the buttons show is what the next request asks for.
        run(a);
        pick(a, R.id.cbToMonth, 1);
        pick(a, R.id.cbFromYear, year(y - 1));
        run(a);
        // The end day is the length of February in year y, so 28 or 29 depending on leap years.
        assertEquals(String.format("01.01.%d - %d.02.%d", y - 1, YearMonth.of(y, 2).lengthOfMonth(), y), text(a, R.id.cbRun));
        run(a);
        // An end year two back is earlier than the start year y - 1, so the years are swapped.
        pick(a, R.id.cbToYear, year(y - 2));
        run(a);
        assertTrue(lastRequest(), lastRequest().contains("&from_y=" + (y - 2)) && lastRequest().contains("&to_y=" + (y - 1)));
        // The buttons show the swapped years, matching what was requested.
        assertEquals(String.valueOf(y - 2), text(a, R.id.cbFromYear));
        assertEquals(String.valueOf(y - 1), text(a, R.id.cbToYear));
        run(a);
        pick(a, R.id.cbToYear, year(y));
        run(a);
        // With the end year back at y, the start keeps y - 2 from the last round.
        assertTrue(lastRequest(), lastRequest().contains("&from_y=" + (y - 2)) && lastRequest().contains("&to_y=" + y));
        c.pause().stop().destroy();
    }

    @Test
    public void chosenCurrencyIsKeptForTheNextVisit() {
        ActivityController<CbActivity> c = open();
        CbActivity a = c.get();
        run(a);
        a.dialog(a.findViewById(R.id.cbCurrencies));
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int euro = 0;
        while (!"Евро".equals(list.getAdapter().getItem(euro))) euro++;
        list.performItemClick(null, euro, euro);
        run(a);
        assertTrue(lastRequest().contains("&currency=EUR"));
        c.pause().stop().destroy();

        // A new activity must restore the saved currency, on its button and in its first request.
        c = open();
        assertEquals("Евро", text(c.get(), R.id.cbCurrencies));
        assertTrue(lastRequest().contains("&currency=EUR"));
        c.pause().stop().destroy();
    }
}
