/*
 * Tests the two WebView screens. The calendar activity loads its portal URL, adds the app name and
 * version to the user agent and sets isDark=0 on the portal domain, and its progress bar follows
 * the chrome and page callbacks. The policy activity loads its text-only URL and, with night mode
 * forced on, sets isDark=1.
 */
package com.norvelix.sberometr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The calendar and policy pages: URL, user agent, theme cookie and the calendar's progress bar. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private Application app;

    @Before
    public void setUp() {
        app = Device.start();
        // Cookies are cleared before each test, so an isDark value can only come from the activity
        // under test.
        CookieManager.getInstance().removeAllCookies(null);
    }

    @Test
    public void calendarLoadsWithUserAgentCookieAndProgress() {
        ActivityController<CalendarViewActivity> c = Robolectric.buildActivity(CalendarViewActivity.class).setup();
        CalendarViewActivity a = c.get();
        WebView web = a.findViewById(R.id.calendarWebView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://www.rates-portal.example/calendar/", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" SberometerApp " + MyPreferences.getAppVersion(app)));
        assertTrue(CookieManager.getInstance().getCookie(".rates-portal.example").contains("isDark=0"));

        ProgressBar bar = a.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Progress 100 hides the bar, and a lower value shows it again with that progress (40
        // here). onPageFinished then hides it and onPageStarted shows it, so both the chrome
        // client and the page client drive the same bar.
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadow.getWebViewClient().onPageFinished(web, "https://www.rates-portal.example/calendar/");
        assertEquals(View.GONE, bar.getVisibility());
        shadow.getWebViewClient().onPageStarted(web, "https://www.rates-portal.example/calendar/next/", null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        c.pause().stop().destroy();
    }

    @Test
    public void policyLoadsWithTheDarkThemeCookie() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit writes synchronously, so setNightMode reads the new value before the activity
        // starts. The policy page then sets its cookie on the same portal domain as the calendar,
        // now with isDark=1.
        prefs.edit().putString("pref_key_night_mode", "MODE_NIGHT_YES").commit();
        ((MyApplication) app).setNightMode(prefs);
        ActivityController<PolicyActivity> c = Robolectric.buildActivity(PolicyActivity.class).setup();
        assertEquals("https://www.app-host.example/inform/app-policy.php?textonly=1",
                shadowOf((WebView) c.get().findViewById(R.id.policyWebView)).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(".rates-portal.example").contains("isDark=1"));
        c.pause().stop().destroy();
    }
}
