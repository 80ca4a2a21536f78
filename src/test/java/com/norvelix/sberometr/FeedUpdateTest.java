/*
 * Exercises ServerUpdate's feed update through StubServer, which lists the requests it got and can
 * make the next "mob_data" request answer with a chosen status and body. The helpers run an update
 * the way callers do (reset the throttle, enqueue through UpdateStarter, settle), seed the last
 * JSON, and read UpdateStarter's private in-progress flag by reflection. setUp registers one
 * receiver for ACTION_UPDATED and ACTION_UPDATE_FAILED. The tests check the broadcasts it records
 * in order, together with RatesStructure's values, the "sber_data.json" cache file, the stored
 * last JSON and the next update time. The failure tests check that a bad download or body leaves
 * the earlier parsed objects, JSON and cache as they were.
 */
package com.norvelix.sberometr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvelix.sberometr.Utils.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

/** The feed update (download, cache, parse, next time, broadcasts) and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class FeedUpdateTest {
    /**
     * Tests download this directly with Tools.downloadGzipedDataFrom to get a valid feed without
     * running an update.
     */
    static final String FEED_URL = "https://www.app-host.example/cache/mob_data.js.gz";

    private Application app;
    /**
     * Actions are kept in arrival order; JUnit creates a new instance per test, so each test
     * starts with an empty list.
     */
    private final List<String> actions = new ArrayList<>();
    private final BroadcastReceiver recorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            actions.add(intent.getAction());
        }
    };

    /**
     * True while an update has not finished; the tests expect it to be false after settle.
     */
    static boolean updateInProgress() {
        return ((AtomicBoolean) ReflectionHelpers.getStaticField(UpdateStarter.class, "isUpdateInProgress")).get();
    }

    /** Runs an update, in the foreground, as the app's callers start it. */
    static void runUpdate(Context context) {
        // Resetting the throttle first lets several calls in one test each start an update; settle
        // then runs the enqueued work for at most 10 s.
        Device.resetThrottle();
        UpdateStarter.enqueueWork(context, ServerUpdate.getUpdateIntent(context, "test"));
        Device.settle(10000);
    }

    /** Runs an update that reuses json as the last JSON (its next update time not yet reached). */
    static void updateFrom(Context context, String json) {
        MyPreferences.setLastJson(context, json);
        // 600000 ms is ten minutes ahead, well beyond settle's 10 s.
        MyPreferences.setNextUpdateTime(context, System.currentTimeMillis() + 600000);
        runUpdate(context);
    }

    static JsonObject parse(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /**
     * Returns data.<block>.<code>.<key> as a string, e.g. ("marketNow", "USD", "value") is what
     * getValue("BUSD") should give.
     */
    static String quote(JsonObject root, String block, String code, String key) {
        return root.getAsJsonObject("data").getAsJsonObject(block).getAsJsonObject(code).get(key).getAsString();
    }

    /**
     * These are the three statics that loading fills, so a non-null value afterwards shows that
     * parsing happened.
     */
    static void clearRates() {
        RatesStructure.MarketNow.USD = null;
        RatesStructure.currentAngle = null;
        RatesStructure.cbCurses = null;
    }

    @Before
    public void setUp() {
        app = Device.start();
        MainActivity.isAppInForeground = true;
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(app);
        lbm.registerReceiver(recorder, new IntentFilter(ServerUpdate.ACTION_UPDATED));
        lbm.registerReceiver(recorder, new IntentFilter(ServerUpdate.ACTION_UPDATE_FAILED));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(recorder);
    }

    @Test
    public void updateDownloadsKeepsAndParsesTheFeed() {
        // A next update time of 0 makes the update due, so it downloads.
        MyPreferences.setNextUpdateTime(app, 0);
        runUpdate(app);

        List<String> requests = StubServer.start().requests();
        // The last request must be the feed GET with the app version and build number as "va",
        // followed by an "r" parameter.
        assertTrue(requests.get(requests.size() - 1).startsWith("GET www.app-host.example/cache/mob_data.js.gz?va="
                + MyPreferences.getAppVersionWithBuildNumber(app) + "&r="));
        String json = MyPreferences.getLastJson(app);
        // The same JSON is kept twice: as the last JSON preference and in the cache file.
        assertEquals(json, new CacheFile(app).readFromFile("sber_data.json"));
        JsonObject feed = parse(json);
        // Each RatesStructure key reads from one feed block, as these pairs show.
        assertEquals(quote(feed, "marketNow", "USD", "value"), RatesStructure.getValue("BUSD"));
        assertEquals(quote(feed, "officialCB", "EUR", "change"), RatesStructure.getChange("CEUR"));
        assertEquals(quote(feed, "officialNext", "USD", "value"), RatesStructure.getValue("NUSD"));
        assertEquals(quote(feed, "officialPrev", "CNY", "value"), RatesStructure.getValue("PCNY"));
        assertEquals(quote(feed, "cryptoCurrency", "ETHRUB", "value"), RatesStructure.getValue("ETHRUB"));
        assertEquals(feed.getAsJsonObject("data").getAsJsonObject("cbCurses").getAsJsonObject("data").keySet(),
                RatesStructure.cbCurses.keySet());
        assertEquals(feed.getAsJsonObject("data").getAsJsonObject("marketNow").get("time").getAsString(),
                MyPreferences.getLastMarketTime(app));
        // The server's next update is 60 s after its Date header.
        long next = MyPreferences.getNextUpdateTime(app) - System.currentTimeMillis();
        // The range allows about 10 s spent since the update and 2 s of clock difference around
        // the 60 s.
        assertTrue("next update in " + next, next > 50000 && next <= 62000);
        assertEquals(List.of(ServerUpdate.ACTION_UPDATED), actions);
        assertFalse(updateInProgress());
        // Not needed again, because data is loaded and the next time is ahead.
        assertFalse(ServerUpdate.isUpdateNeeded(app));
    }

    @Test
    public void loadDataReadsTheLastJsonElseTheCacheFile() {
        String json = Tools.downloadGzipedDataFrom(FEED_URL);
        new CacheFile(app).writeToFile("sber_data.json", json);
        // No last JSON is stored yet, so the first loadData can only take its values from the
        // cache file.
        clearRates();
        // The request count is kept to prove that neither loadData call downloads anything.
        int requests = StubServer.start().requests().size();

        new ServerUpdate(app).loadData();
        assertEquals(quote(parse(json), "marketNow", "USD", "value"), RatesStructure.getValue("BUSD"));
        assertFalse(DataStore.isEmptySberData());

        JsonObject changed = parse(json);
        // "12,34" exists only in the last JSON, so reading it back shows the last JSON wins over
        // the cache file.
        changed.getAsJsonObject("data").getAsJsonObject("marketNow").getAsJsonObject("USD").addProperty("value", "12,34");
        MyPreferences.setLastJson(app, changed.toString());
        new ServerUpdate(app).loadData();
        assertEquals("12,34", RatesStructure.getValue("BUSD"));
        assertEquals(requests, StubServer.start().requests().size());
    }

    @Test
    public void errorAnswerSendsFailedAndKeepsThePreviousValues() {
        String json = Tools.downloadGzipedDataFrom(FEED_URL);
        MyPreferences.setLastJson(app, json);
        // A good feed is parsed first so there are earlier objects to keep.
        new ServerUpdate(app).loadData();
        SberCurrency before = RatesStructure.MarketNow.USD;
        MyPreferences.setNextUpdateTime(app, 0);

        // The next feed request answers status 500 with body "error".
        StubServer.start().failNext("mob_data", 500, "error");
        runUpdate(app);

        assertEquals(List.of(ServerUpdate.ACTION_UPDATE_FAILED), actions);
        // assertSame proves the object was not replaced, not merely equal.
        assertSame(before, RatesStructure.MarketNow.USD);
        assertEquals(json, MyPreferences.getLastJson(app));
        // The next update time stays 0, so the update remains due.
        assertEquals(0, MyPreferences.getNextUpdateTime(app));
        assertFalse(updateInProgress());

        StubServer.start().failNext("mob_data", 404, null);
        // Called directly, outside the enqueue path, runUpdate lets a 404 surface as IOException.
        assertThrows(IOException.class, () -> new ServerUpdate(app).runUpdate());
    }

    @Test
    public void bodyThatIsNotTheFeedFails() {
        String json = Tools.downloadGzipedDataFrom(FEED_URL);
        new CacheFile(app).writeToFile("sber_data.json", json);
        MyPreferences.setLastJson(app, json);
        new ServerUpdate(app).loadData();
        SberCurrency before = RatesStructure.MarketNow.USD;

        MyPreferences.setNextUpdateTime(app, 0);
        // Three bad inputs in turn: an HTML body with status 200, a stored last JSON that is HTML,
        // and a JSON object with only min_version; each must broadcast a failure.
        StubServer.start().failNext("mob_data", 200, "<html>not the feed</html>");
        runUpdate(app);
        updateFrom(app, "<html>not json</html>");
        updateFrom(app, "{\"min_version\":1}");

        assertEquals(List.of(ServerUpdate.ACTION_UPDATE_FAILED, ServerUpdate.ACTION_UPDATE_FAILED,
                ServerUpdate.ACTION_UPDATE_FAILED), actions);
        assertSame(before, RatesStructure.MarketNow.USD);
        // The cache file still holds the good feed, so none of the three bad bodies was written
        // over it.
        assertEquals(json, new CacheFile(app).readFromFile("sber_data.json"));
        assertFalse(updateInProgress());
    }

    @Test
    public void updateIsNeededWhenDueOrWithoutDataAndItsIntentNamesTheCaller() {
        MyPreferences.setLastJson(app, Tools.downloadGzipedDataFrom(FEED_URL));
        new ServerUpdate(app).loadData();
        // With data loaded, a future next time means no update; a past one means an update is due.
        MyPreferences.setNextUpdateTime(app, System.currentTimeMillis() + 60000);
        assertFalse(ServerUpdate.isUpdateNeeded(app));
        MyPreferences.setNextUpdateTime(app, System.currentTimeMillis() - 1000);
        assertTrue(ServerUpdate.isUpdateNeeded(app));
        MyPreferences.setNextUpdateTime(app, System.currentTimeMillis() + 60000);
        // A future time still needs an update when cbCurses is null, so missing data forces one.
        RatesStructure.cbCurses = null;
        assertTrue(ServerUpdate.isUpdateNeeded(app));

        // The intent carries its caller in "startedFrom" and targets StartUpdateReceiver with its
        // action.
        Intent intent = ServerUpdate.getUpdateIntent(app, "BootUpdate");
        assertEquals("BootUpdate", intent.getStringExtra("startedFrom"));
        assertEquals(StartUpdateReceiver.START_UPDATE_ACTION, intent.getAction());
        assertEquals(StartUpdateReceiver.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void parserDefaultsOptionalKeysAndStopsAtAMissingOne() {
        JsonObject feed = parse(Tools.downloadGzipedDataFrom(FEED_URL));
        JsonObject data = feed.getAsJsonObject("data");
        // Removing these optional keys should default both strings to "" and value_num to 0
        // instead of failing.
        data.getAsJsonObject("officialCB").remove("timeStr");
        data.getAsJsonObject("officialNext").remove("timeLeftTitle");
        data.getAsJsonObject("marketNow").getAsJsonObject("USD").remove("value_num");
        new MyJSONParser().parseData(feed.toString());
        assertEquals("", RatesStructure.officialCB.timeStr);
        assertEquals("", RatesStructure.officialNext.timeLeftTitle);
        assertEquals(0, RatesStructure.MarketNow.USD.getValueNum(), 0);
        // This BTC object is kept to show that the later parse does not replace it.
        SberCurrency btc = RatesStructure.cryptoCurrency.BTC;

        // A required key missing: what comes before it is taken, what comes after it stays.
        data.remove("indexes");
        // USD's new value shows marketNow, which is read before "indexes", is taken, while BTC
        // keeping its object shows cryptoCurrency, read after, is not.
        data.getAsJsonObject("marketNow").getAsJsonObject("USD").addProperty("value", "12,34");
        new MyJSONParser().parseData(feed.toString());
        assertEquals("12,34", RatesStructure.getValue("BUSD"));
        assertSame(btc, RatesStructure.cryptoCurrency.BTC);
    }
}
