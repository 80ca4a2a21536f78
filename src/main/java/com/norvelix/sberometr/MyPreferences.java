/*
 * Wraps the default SharedPreferences behind typed getters and setters, one per setting, so the
 * rest of the app never handles key strings. Every write goes through apply(), so a write returns
 * before the data reaches disk, while reads in the same process already see the new value.
 * Structured values such as notifications and the user are stored as JSON strings and parsed back
 * on read, and unreadable data becomes an empty or null result. isTablet and timeShift are statics
 * held in memory only and are never saved.
 */
package com.norvelix.sberometr;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.preference.PreferenceManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

/**
 * App settings and saved state, all in the default preference file that the settings screen
 * writes. The pref_key_* keys belong to the settings screen; the app's own state uses mp_* keys.
 */
public class MyPreferences {
    private static final String TAG = "MyPreferences";

    /**
     * The constant names double as stored values, so renaming one makes themes saved under the old
     * name fall back to LIGHT in getWidgetTheme.
     */
    public enum WidgetTheme {LIGHT, DARK, TRANSPARENT}

    /**
     * Kept in memory only, not in the preference file, so it starts false in every new process.
     */
    public static boolean isTablet = false;
    /**
     * Phone time minus server time, in milliseconds. Set by Tools after each data download.
     */
    public static long timeShift = 0;

    // No real key ships with the app, so every purchase signature check fails.
    private static final String BILLING_PUBLIC_KEY = "BILLING_PUBLIC_KEY_PLACEHOLDER";
    /**
     * GooglePlayBillingHelper checks each purchase's SKU list against this value; changing it
     * makes purchases of the old product count as not owned.
     */
    private static final String BILLING_SKU = "disable_ads";

    /**
     * The settings screen writes these keys, so they must keep matching its entries; otherwise the
     * getters below only ever see their defaults.
     */
    private static final String KEY_WIDGET_THEME = "pref_key_widget_theme";
    private static final String KEY_TRANSPARENCY = "pref_key_transparency";

    private static final String KEY_PUSH_PERMISSION = "mp_push_permission";
    private static final String KEY_PUSH_PERMISSION_DENIED = "mp_push_permission_denied";
    private static final String KEY_SUBSCRIBED_TO_TOPICS = "mp_subscribed_to_topics";
    private static final String KEY_CUSTOM_MESSAGE = "mp_custom_message";
    private static final String KEY_NOTIFICATIONS = "mp_notifications";
    private static final String KEY_NOTIFICATION_TOKEN = "mp_notification_token";
    private static final String KEY_NEXT_UPDATE_TIME = "mp_next_update_time";
    private static final String KEY_LAST_JSON = "mp_last_json";
    private static final String KEY_YADS_PERCENT = "mp_yads_percent";
    private static final String KEY_ADS_FORCED = "mp_ads_forced";
    private static final String KEY_ADS_DISABLE_BOUGHT = "mp_ads_disable_bought";
    private static final String KEY_LAST_APP_VERSION = "mp_last_app_version";
    private static final String KEY_USER = "mp_user";
    private static final String KEY_SAVED_AVATAR_URL = "mp_saved_avatar_url";
    private static final String KEY_ERROR_EMAIL = "mp_error_email";
    private static final String KEY_CB_CURRENCY = "mp_cb_currency";
    /**
     * This is a prefix, not a full key: each tip id gets its own flag stored under this text plus
     * the id.
     */
    private static final String KEY_TIP_VIEWED = "mp_tip_viewed_";
    private static final String KEY_GRAPH_TYPE = "mp_graph_type";
    private static final String KEY_GRAPH_PERIOD = "mp_graph_period";
    private static final String KEY_LAST_MARKET_TIME = "mp_last_market_time";

    /**
     * Looked up on every call, so any Context of the app works and no instance is held here.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    private static void putString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the value even though the file may not be written yet; the other put helpers
        // behave the same way.
        prefs(context).edit().putString(key, value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    //-- Push permission and topics

    public static void setPushPermission(Context context, boolean isGranted) {
        putBoolean(context, KEY_PUSH_PERMISSION, isGranted);
    }

    /**
     * The denied mark stays set; a refusal also clears the granted flag, so only a grant after
     * the refusal lifts it.
     */
    public static void setPushPermissionDenied(Context context) {
        // Both flags go into one edit, so no reader can see denied set while granted is still
        // true.
        prefs(context).edit().putBoolean(KEY_PUSH_PERMISSION_DENIED, true)
                .putBoolean(KEY_PUSH_PERMISSION, false)
                .apply();
    }

    public static boolean isPushPermissionDenied(Context context) {
        SharedPreferences sp = prefs(context);
        // Worked case: a refusal followed by a grant leaves denied true and granted true, so this
        // returns false; a later refusal clears granted again and it returns true.
        return sp.getBoolean(KEY_PUSH_PERMISSION_DENIED, false) && !sp.getBoolean(KEY_PUSH_PERMISSION, false);
    }

    public static void setSubscribedToTopics(Context context, boolean isSubscribed) {
        putBoolean(context, KEY_SUBSCRIBED_TO_TOPICS, isSubscribed);
    }

    public static boolean isSubscribedToTopics(Context context) {
        return prefs(context).getBoolean(KEY_SUBSCRIBED_TO_TOPICS, false);
    }

    /**
     * True only when msg is the text seen last time. msg is saved, so it counts as viewed from now
     * on.
     */
    public static boolean isCustomMessageIsAlreadyViewed(Context context, String msg) {
        // Example: calls with A, then A, then B return false, true and false, because each call
        // compares with the previous text before overwriting it; a null msg always gives false.
        boolean viewed = msg != null && msg.equals(getString(context, KEY_CUSTOM_MESSAGE, null));
        putString(context, KEY_CUSTOM_MESSAGE, msg);
        return viewed;
    }

    //-- Notifications

    /**
     * Never null: nothing saved or unreadable data gives an empty array.
     */
    public static MyNotification[] getNotifications(Context context) {
        String json = getString(context, KEY_NOTIFICATIONS, "");
        try {
            // Each element needs text, iconId, timeReceived and isRead as setNotifications writes
            // them; a missing field throws here, and the catch then discards the whole list, not
            // just that entry.
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            MyNotification[] notifications = new MyNotification[array.size()];
            for (int i = 0; i < array.size(); i++) {
                JsonObject n = array.get(i).getAsJsonObject();
                // A notification without a body is stored with a null text.
                notifications[i] = new MyNotification(n.get("text").isJsonNull() ? null : n.get("text").getAsString(), n.get("iconId").getAsInt(),
                        n.get("timeReceived").getAsLong(), n.get("isRead").getAsBoolean());
            }
            return notifications;
        } catch (Exception e) {
            // An empty string is the never-saved case, so only real parse failures are logged.
            if (!json.isEmpty()) MyLog.e(TAG, "Cannot read notifications", e);
            return new MyNotification[0];
        }
    }

    public static void setNotifications(Context context, MyNotification[] notifications) {
        JsonArray array = new JsonArray();
        for (MyNotification notification : notifications) {
            JsonObject n = new JsonObject();
            // A null text is written as JSON null, which getNotifications reads back as null; the
            // array keeps its order, so a save followed by a load returns the items in the same
            // positions.
            n.addProperty("text", notification.getText());
            n.addProperty("iconId", notification.getIconId());
            n.addProperty("timeReceived", notification.getTimeReceived());
            n.addProperty("isRead", notification.isRead());
            array.add(n);
        }
        putString(context, KEY_NOTIFICATIONS, array.toString());
    }

    public static String getNotificationToken(Context context) {
        return getString(context, KEY_NOTIFICATION_TOKEN, "");
    }

    public static void setNotificationToken(Context context, String token) {
        putString(context, KEY_NOTIFICATION_TOKEN, token);
    }

    //-- Data updates

    public static long getNextUpdateTime(Context context) {
        // The default of 0 lies in the past, so ServerUpdate treats the data as stale until a
        // successful download saves a time.
        return prefs(context).getLong(KEY_NEXT_UPDATE_TIME, 0);
    }

    /**
     * @param time milliseconds since the epoch; 0 makes the next update due at once
     */
    public static void setNextUpdateTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_NEXT_UPDATE_TIME, time).apply();
    }

    public static String getLastJson(Context context) {
        return getString(context, KEY_LAST_JSON, "");
    }

    public static void setLastJson(Context context, String json) {
        putString(context, KEY_LAST_JSON, json);
    }

    public static String getLastMarketTime(Context context) {
        return getString(context, KEY_LAST_MARKET_TIME, "");
    }

    public static void setLastMarketTime(Context context, String time) {
        putString(context, KEY_LAST_MARKET_TIME, time);
    }

    //-- Ads and billing

    public static int getYadsPercent(Context context) {
        return prefs(context).getInt(KEY_YADS_PERCENT, 0);
    }

    public static void setYadsPercent(Context context, int percent) {
        putInt(context, KEY_YADS_PERCENT, percent);
    }

    public static boolean isAdsForced(Context context) {
        return prefs(context).getBoolean(KEY_ADS_FORCED, false);
    }

    public static boolean isAdsDisableBought(Context context) {
        return prefs(context).getBoolean(KEY_ADS_DISABLE_BOUGHT, false);
    }

    public static void setAdsDisableBought(Context context, boolean isBought) {
        // GooglePlayBillingHelper writes this before it broadcasts the ads update, so receivers
        // that read it get the new state.
        putBoolean(context, KEY_ADS_DISABLE_BOUGHT, isBought);
    }

    public static String getBillingPublicKey() {
        return BILLING_PUBLIC_KEY;
    }

    public static String getBillingSku() {
        return BILLING_SKU;
    }

    //-- App version

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package info; on NameNotFoundException the method
            // returns null, which both version getters turn into an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            MyLog.e(TAG, "Cannot get package info", e);
            return null;
        }
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Empty rather than null on failure, so callers can append the result without a check, as
        // the WebView user agent does.
        return info == null ? "" : info.versionName;
    }

    /**
     * versionName and versionCode joined by a dot, for example "3.1.0.120".
     */
    public static String getAppVersionWithBuildNumber(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName + "." + info.versionCode;
    }

    public static String getLastAppVersion(Context context) {
        return getString(context, KEY_LAST_APP_VERSION, "");
    }

    public static void setLastAppVersion(Context context, String version) {
        putString(context, KEY_LAST_APP_VERSION, version);
    }

    //-- User

    /**
     * Null when no user was saved or the saved JSON cannot be read.
     */
    static MyUser getUser(Context context) {
        String json = getString(context, KEY_USER, "");
        // setUser stores an empty string when there is no user, so an empty value returns null
        // without parsing anything.
        if (json.isEmpty()) return null;
        try {
            // Exceptions from parsing and from MyUser's constructor are both caught, so unreadable
            // data reads as no user.
            return new MyUser(new JSONObject(json));
        } catch (Exception e) {
            MyLog.e(TAG, "Cannot read user", e);
            return null;
        }
    }

    static void setUser(Context context, MyUser user) {
        // A null user and a toJson that returns null both store the empty string that getUser
        // reads as no user.
        JSONObject json = user == null ? null : user.toJson();
        putString(context, KEY_USER, json == null ? "" : json.toString());
    }

    public static String getSavedAvatarUrl(Context context) {
        return getString(context, KEY_SAVED_AVATAR_URL, "");
    }

    public static void setSavedAvatarUrl(Context context, String url) {
        putString(context, KEY_SAVED_AVATAR_URL, url);
    }

    public static String getErrorEmail(Context context) {
        return getString(context, KEY_ERROR_EMAIL, "");
    }

    public static void setErrorEmail(Context context, String email) {
        putString(context, KEY_ERROR_EMAIL, email);
    }

    //-- Currencies

    public static String getCbCurrency(Context context) {
        // USD until setCbCurrency stores another code.
        return getString(context, KEY_CB_CURRENCY, "USD");
    }

    public static void setCbCurrency(Context context, String currency) {
        putString(context, KEY_CB_CURRENCY, currency);
    }

    /**
     * @param pos "left" or "right"; anything else reads the right one
     * @return "USD", "EUR" or "CNY"
     */
    public static String getTopCurrency(Context context, String pos) {
        // Only the exact lowercase "left" selects the left keys; null, "Left" or any other text
        // falls through to the right ones.
        boolean left = "left".equals(pos);
        // The key and its default both come from string resources, so they must stay equal to the
        // settings screen's entries.
        String key = context.getString(left ? R.string.pref_key_top_currency_left : R.string.pref_key_top_currency_right);
        String def = context.getString(left ? R.string.top_currency_left_default : R.string.top_currency_right_default);
        return getString(context, key, def);
    }

    /**
     * The settings store the currency code (abr). Returns null when none is chosen, otherwise an
     * object with "abr".
     */
    public static JsonObject getCustomCurrency(Context context, String pos) {
        // Follows the same pos rule as getTopCurrency, where only "left" picks the left key; a
        // null or empty stored code counts as no currency.
        String key = context.getString("left".equals(pos) ? R.string.pref_key_custom_currency_left : R.string.pref_key_custom_currency_right);
        String abr = getString(context, key, "");
        if (abr == null || abr.isEmpty()) return null;
        JsonObject currency = new JsonObject();
        currency.addProperty("abr", abr);
        return currency;
    }

    //-- Tips and chart

    public static boolean isTipViewed(Context context, String tipId) {
        // Example: tip id "chart" is read from "mp_tip_viewed_chart"; an id never set reads as not
        // viewed.
        return prefs(context).getBoolean(KEY_TIP_VIEWED + tipId, false);
    }

    public static void setTipViewed(Context context, String tipId, boolean isViewed) {
        putBoolean(context, KEY_TIP_VIEWED + tipId, isViewed);
    }

    /**
     * A ChartCurrency code; 1 is USD.
     */
    public static int getGraphType(Context context) {
        return prefs(context).getInt(KEY_GRAPH_TYPE, 1);
    }

    public static void setGraphType(Context context, int type) {
        putInt(context, KEY_GRAPH_TYPE, type);
    }

    /**
     * A ChartPeriod code; 5 is DAY.
     */
    public static int getGraphPeriod(Context context) {
        return prefs(context).getInt(KEY_GRAPH_PERIOD, 5);
    }

    public static void setGraphPeriod(Context context, int period) {
        putInt(context, KEY_GRAPH_PERIOD, period);
    }

    //-- Widget

    /**
     * Stored as the enum name (the values of R.array.widget_theme_ids); unknown values give LIGHT.
     */
    public static WidgetTheme getWidgetTheme(Context context) {
        try {
            // valueOf is case-sensitive, so a stored "light" throws and falls back to LIGHT just
            // like any unknown name.
            return WidgetTheme.valueOf(getString(context, KEY_WIDGET_THEME, WidgetTheme.LIGHT.name()));
        } catch (IllegalArgumentException e) {
            return WidgetTheme.LIGHT;
        }
    }

    /**
     * 0 to 100, saved by SeekBarPreference under the same key and with the same default.
     */
    public static int getWidgetTransparancy(Context context) {
        // The default of 100 has to stay equal to the SeekBarPreference default, or the widget and
        // the settings screen disagree until the user first moves the slider.
        return prefs(context).getInt(KEY_TRANSPARENCY, 100);
    }
}
