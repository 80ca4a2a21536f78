/*
 * Base activity that reads the current theme's themeName attribute and copies it into an isDark
 * cookie through CookieManager.
 */
package com.norvelix.sberometr;

import android.util.TypedValue;
import android.webkit.CookieManager;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MyAppCompatActivity extends AppCompatActivity {

    public String getThemeName() {
        TypedValue typedvalueattr = new TypedValue();
        this.getTheme().resolveAttribute(R.attr.themeName, typedvalueattr, true);
        String res = typedvalueattr.string.toString();

        // Any value other than exactly "dark" becomes "light", so callers only ever see those two
        // strings.
        if (("dark").equals(res)) {
            res = "dark";
        } else {
            res = "light";
        }

        return res;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setThemeCookie(CookieManager cookieManager) {
        String themeName = getThemeName();
        MyLog.d("MyAppCompatActivity", "Set theme cookie = " + themeName);
        String isDark = ("dark").equals(themeName) ? "1" : "0";
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, 1);
        // Locale.US keeps weekday and month names in English, and the GMT zone suits the cookie
        // expires format; the expiry date is one year from now.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        cookieManager.setCookie(".rates-portal.example","isDark=" + isDark + "; path=/; domain=.rates-portal.example; expires=" + sdf.format(cal.getTime()));
        // flush writes the current cookies to persistent storage straight away.
        cookieManager.flush();
    }
}
