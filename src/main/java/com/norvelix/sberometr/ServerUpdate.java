package com.norvelix.sberometr;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvelix.sberometr.Utils.Tools;

import java.io.IOException;

/**
 * Loads the main rates feed ("mob_data") into RatesStructure and DataStore: from the cache at start,
 * from the server on an update. The raw JSON is kept in the cache file sber_data.json, which the
 * widgets read, and in MyPreferences.getLastJson. Until the server's next update time the update
 * reuses that JSON instead of downloading it again.
 */
public class ServerUpdate {
    private static final String TAG = "ServerUpdate";
    private static final String DATA_URL = "https://www.app-host.example/cache/mob_data.js.gz";
    private static final String CACHE_FILE_NAME = "sber_data.json";
    public static final String ACTION_UPDATED = "com.norvelix.sberometr.ACTION_SBEROMETR_UPDATED";
    public static final String ACTION_UPDATE_FAILED = "com.norvelix.sberometr.ACTION_SBEROMETR_UPDATE_FAILED";

    private final Context appContext;

    public ServerUpdate(Context context) {
        appContext = context;
    }

    public static boolean isUpdateNeeded(Context context) {
        return !isDataFresh(context) || DataStore.isEmptySberData();
    }

    private static boolean isDataFresh(Context context) {
        return System.currentTimeMillis() <= MyPreferences.getNextUpdateTime(context);
    }

    /**
     * The intent goes to UpdateStarter.enqueueWork; "startedFrom" only tells the logs who asked.
     */
    public static Intent getUpdateIntent(Context context, String reason) {
        Intent intent = new Intent(context, StartUpdateReceiver.class);
        intent.setAction(StartUpdateReceiver.START_UPDATE_ACTION);
        intent.putExtra("startedFrom", reason);
        return intent;
    }

    /**
     * Parses the JSON saved by the last update, synchronously, so the screen has values at once.
     */
    public void loadData() {
        LoadTimer.startDataLoad();
        String json = MyPreferences.getLastJson(appContext);
        if (json == null || json.isEmpty()) {
            json = new CacheFile(appContext).readFromFile(CACHE_FILE_NAME);
        }
        if (isFeed(json)) {
            new MyJSONParser().parseData(json);
        }
        LoadTimer.finishDataLoad();
    }

    /**
     * For the update services: a failure is thrown, so that the job is scheduled again.
     */
    public void runUpdate() throws IOException {
        if (!updateData()) {
            throw new IOException("Cannot update data from " + DATA_URL);
        }
    }

    public void update() {
        updateData();
    }

    /**
     * A body that is empty or not the feed's JSON object counts as a failure: the previous data and
     * files stay. The update is marked completed on every path, or UpdateStarter skips all later
     * requests.
     */
    private boolean updateData() {
        boolean ok = false;
        try {
            String json = isDataFresh(appContext) ? MyPreferences.getLastJson(appContext) : "";
            boolean fromServer = json == null || json.isEmpty();
            if (fromServer) {
                MyLog.d(TAG, "Downloading data");
                json = Tools.downloadGzipedDataFrom(Tools.addVersionAndRandomToUrl(appContext, DATA_URL));
            }
            if (!isFeed(json)) {
                MyLog.e(TAG, "No valid data received");
                sendBroadcast(ACTION_UPDATE_FAILED);
                return false;
            }
            if (fromServer) {
                new CacheFile(appContext).writeToFile(CACHE_FILE_NAME, json);
                MyPreferences.setLastJson(appContext, json);
            }
            new MyJSONParser().parseData(json);
            if (fromServer) {
                // Set before the widgets are redrawn: SberometrWidgetApp starts a new update
                // whenever one is needed.
                MyPreferences.setNextUpdateTime(appContext, Tools.getNextUpdateTime(Long.parseLong(RatesStructure.nextUpdate)));
                MyPreferences.setLastMarketTime(appContext, RatesStructure.MarketNow.time);
            }
            sendBroadcast(ACTION_UPDATED);
            SmallWidget.updateMyWidget(appContext);
            SberometrWidgetApp.updateMyWidget(appContext);
            ThreeValuesAppWidget.updateMyWidget(appContext);
            ok = true;
        } catch (Exception e) {
            MyLog.e(TAG, "Update failed", e);
            sendBroadcast(ACTION_UPDATE_FAILED);
        } finally {
            UpdateStarter.markUpdateCompleted(ok);
        }
        return ok;
    }

    /**
     * MyJSONParser logs and swallows its errors, so the text is checked here first: it must be a
     * JSON object with a "data" object.
     */
    private static boolean isFeed(String json) {
        try {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            return root.get("data").isJsonObject();
        } catch (Exception e) {
            return false;
        }
    }

    private void sendBroadcast(String action) {
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(action));
    }
}
