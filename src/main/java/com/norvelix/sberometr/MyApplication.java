/*
 * Sets up process-wide services when the app starts: a default crash handler, the startup timer,
 * the file logger and its on/off preference, vector resource support, and the night mode chosen in
 * preferences.
 */
package com.norvelix.sberometr;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;

import unnamed.CustomizedExceptionHandler;

public class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        // The handler is installed before super.onCreate so exceptions thrown during the rest of
        // startup also reach it.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler("StackTraces"));

        super.onCreate();
        
        // Логируем время запуска приложения
        LoadTimer.startApp();
        // init must run before MyLog can write to the file, so messages logged earlier, such as
        // those from LoadTimer.startApp above, reach logcat only.
        MyLog.init(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // File logging is on by default when the preference has never been saved.
        MyLog.setDoLogging(prefs.getBoolean("pref_key_logging",true));


        setNightMode(prefs);

        new Thread(this::initYandexMetrica).start();
    }

    private void initYandexMetrica() {
    }

    public void setNightMode (SharedPreferences prefs) {
        String prefNightMode = prefs.getString("pref_key_night_mode","");
        // Empty, unknown or "MODE_NIGHT_NO" values match no case in the switch and keep
        // MODE_NIGHT_NO.
        int mode = AppCompatDelegate.MODE_NIGHT_NO;
        switch (prefNightMode) {
            case "MODE_NIGHT_FOLLOW_SYSTEM":
                mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                break;
            case "MODE_NIGHT_YES":
                mode = AppCompatDelegate.MODE_NIGHT_YES;
                break;
            case "MODE_NIGHT_AUTO_BATTERY":
                mode = AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY;
                break;
        }
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
