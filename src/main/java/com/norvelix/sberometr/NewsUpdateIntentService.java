/*
 * Downloads the news feed on request, writes it to the cache file "sber_news.json" and announces
 * completion with a local ACTION_UPDATED broadcast. Callers send an ACTION_UPDATE intent.
 * IntentService runs onHandleIntent on a worker thread, so the network call stays off the main
 * thread. The static lastUpdate is shared by every instance in the process and lets
 * isUpdateNeeded() throttle updates to one per 15 minutes.
 */
package com.norvelix.sberometr;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvelix.sberometr.Utils.Tools;

public class NewsUpdateIntentService extends IntentService {
    public final static String ACTION_UPDATE = "com.norvelix.sberometr.action.UPDATE_NEWS";
    public final static String ACTION_UPDATED = "com.norvelix.sberometr.action.NEWS_UPDATED";

    private final static long UPDATE_INTERVAL = (long) (1000 * 60 * 15); // <- 15 minutes
    /**
     * Stays 0 until the first update, so isUpdateNeeded() is true at process start.
     */
    private static long lastUpdate = 0;

    private Context appContext;
    public NewsUpdateIntentService() {
        super("NewsUpdateIntentService");
    }

    private String downloadNewsJsonFromServer() {
        String newsUrl = "https://www.app-host.example/cache/mob_news.js.gz";
        newsUrl = Tools.addVersionAndRandomToUrl(appContext, newsUrl);
        return Tools.downloadGzipedDataFrom(newsUrl);
    }

    /**
     * Example: with lastUpdate at 1,000,000 ms this is true only after 1,900,000 ms, since 15 × 60
     * × 1000 = 900,000 ms.
     */
    public static boolean isUpdateNeeded() {
        return System.currentTimeMillis() > lastUpdate + UPDATE_INTERVAL;
    }

    private void saveNewsToCache(String newsJson) {
        CacheFile cacheFile = new CacheFile(appContext);
        cacheFile.writeToFile("sber_news.json", newsJson);
    }

    private void sendBroadcastAboutUpdate() {
        // Пошлем Broadcast о том что новости обновлены
        Intent callBackIntent = new Intent();
        callBackIntent.setAction(ACTION_UPDATED);
        LocalBroadcastManager.getInstance(this.appContext).sendBroadcast(callBackIntent);
    }

    /**
     * The timestamp is taken after the download returns. The broadcast follows the cache write so
     * that receivers can read the new file.
     */
    private void updateNews() {
        String newsJson = downloadNewsJsonFromServer();
        lastUpdate = System.currentTimeMillis();

        saveNewsToCache(newsJson);
        sendBroadcastAboutUpdate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Set here before updateNews(), because its helpers all read appContext.
        this.appContext = getApplicationContext();

        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_UPDATE.equals(action))
                updateNews();
        }
    }
}
