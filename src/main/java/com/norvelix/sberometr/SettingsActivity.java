package com.norvelix.sberometr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.norvelix.sberometr.databinding.SettingsLayoutBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Settings screen. R.xml.preferences is shown with the framework preference classes, because
 * SeekBarPreference is a framework Preference; they use the same default SharedPreferences as the
 * androidx PreferenceManager that the rest of the app reads.
 */
public class SettingsActivity extends MyAppCompatActivity {

    private static final String TAG = "SettingsActivity";

    /**
     * Push topics, in the order of the keys pref_key_get_open, pref_key_get_official and
     * pref_key_get_news.
     */
    static final String[] TOPICS = {"sber_open", "sber_official", "sber_news"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsLayoutBinding binding = SettingsLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setTitle(R.string.title_activity_settings);
        setSupportActionBar(binding.toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null)
            ab.setDisplayHomeAsUpEnabled(true);

        // After a recreate (e.g. a night mode change) the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.settings_frame, new SettingsFragment())
                    .commit();
        }
    }

    /**
     * Shows the preferences and applies each change where the app reads it.
     */
    public static class SettingsFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        // Paired with TOPICS; the defaults are those of PushMessagingService.
        private static final String[] TOPIC_KEYS = {"pref_key_get_open", "pref_key_get_official", "pref_key_get_news"};
        private static final boolean[] TOPIC_DEFAULTS = {false, true, false};

        // Read when the widgets draw (pref_key_invert through Tools.getColorForRate).
        private static final List<String> WIDGET_KEYS = Arrays.asList("pref_key_widget_left",
                "pref_key_widget_right", "pref_key_widget_theme", "pref_key_transparency",
                "pref_key_roundedcorners", "pref_key_small_widget_open", "pref_key_invert");

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            fillCustomCurrencies((ListPreference) findPreference(getString(R.string.pref_key_custom_currency_left)));
            fillCustomCurrencies((ListPreference) findPreference(getString(R.string.pref_key_custom_currency_right)));
        }

        /**
         * Lists the central bank currencies by name. The stored value is the code (abr).
         */
        private void fillCustomCurrencies(ListPreference list) {
            List<JsonObject> currencies = new ArrayList<>();
            if (RatesStructure.cbCurses != null)
                currencies.addAll(RatesStructure.cbCurses.values());
            Collections.sort(currencies, (o1, o2) -> o1.get("name").getAsString().compareTo(o2.get("name").getAsString()));

            String[] names = new String[currencies.size()];
            String[] codes = new String[currencies.size()];
            for (int i = 0; i < currencies.size(); i++) {
                names[i] = currencies.get(i).get("name").getAsString();
                codes[i] = currencies.get(i).get("abr").getAsString();
            }
            list.setEntries(names);
            list.setEntryValues(codes);
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // The key is null when the whole file is cleared.
            if (key == null) return;
            MyLog.d(TAG, "Preference changed: " + key);
            Context context = getActivity();

            // The usd-arrow switch changes the topic variant of every enabled topic.
            boolean toUsd = prefs.getBoolean("pref_key_usdarrow", false);
            for (int i = 0; i < TOPICS.length; i++) {
                if (key.equals(TOPIC_KEYS[i]) || key.equals("pref_key_usdarrow")) {
                    PushMessagingService.setSubscription(toUsd, TOPICS[i], prefs.getBoolean(TOPIC_KEYS[i], TOPIC_DEFAULTS[i]));
                }
            }

            // Both the top and the custom currency keys end with the position.
            String position = key.endsWith("_left") ? "left" : "right";

            if (key.equals("pref_key_logging")) {
                MyLog.setDoLogging(prefs.getBoolean(key, true));
            } else if (key.equals("pref_key_night_mode")) {
                // AppCompat recreates the open activities in the new mode.
                ((MyApplication) getActivity().getApplication()).setNightMode(prefs);
            } else if (key.equals(getString(R.string.pref_key_top_currency_left))
                    || key.equals(getString(R.string.pref_key_top_currency_right))) {
                sendCurrencyChanged("com.norvelix.sberometr.ACTION_TOP_CURRENCY", "TopCurrency", position, prefs.getString(key, null));
            } else if (key.equals(getString(R.string.pref_key_custom_currency_left))
                    || key.equals(getString(R.string.pref_key_custom_currency_right))) {
                sendCurrencyChanged("com.norvelix.sberometr.ACTION_CUSTOM_CURRENCY", "CustomCurrency", position, prefs.getString(key, null));
            } else if (WIDGET_KEYS.contains(key)) {
                SberometrWidgetApp.updateMyWidget(context);
                ThreeValuesAppWidget.updateMyWidget(context);
                SmallWidget.updateMyWidget(context);
            }
        }

        private void sendCurrencyChanged(String action, String positionExtra, String position, String currency) {
            Intent intent = new Intent(action);
            intent.putExtra(positionExtra, position);
            intent.putExtra("currency", currency);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }
}
