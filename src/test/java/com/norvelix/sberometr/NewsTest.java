/*
 * Tests the news page, MainActivity's second fragment, against StubServer: the first load from the
 * gzip feed or from cache, day heading rows, and older pages fetched on scroll until an empty
 * answer. It also covers pull-to-refresh and failed or offline updates. setUp resets static state
 * that outlives a test: NewsUpdateIntentService.lastUpdate, the fragment's isLoading flag and
 * DataStore.listNews. The helpers read the adapter's newsList directly and count server requests
 * by URL substring. open must run before any helper that uses list.
 */
package com.norvelix.sberometr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvelix.sberometr.ListView.Elements.NewNewsAdapter;
import com.norvelix.sberometr.ListView.Elements.NewsItem;
import com.norvelix.sberometr.Utils.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import stubserver.StubServer;

/** The news page: feed download or cache, day rows, older pages until [], pull-to-refresh, failures. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * A substring matched against logged requests, and also the path cacheTheFeed downloads from.
     */
    private static final String FEED = "www.app-host.example/cache/mob_news.js.gz";
    private static final String MORE = "act=get_more_news";

    private Application app;
    private StubServer server;
    private ActivityController<MainActivity> controller;
    private RecyclerView list;

    @Before
    public void setUp() {
        app = Device.start();
        server = StubServer.start();
        // A lastUpdate of 0 makes any cached feed count as stale, so open downloads it.
        ReflectionHelpers.setStaticField(NewsUpdateIntentService.class, "lastUpdate", 0L);
        // myFragments is static, so a previous test can leave isLoading set on the same fragment.
        ReflectionHelpers.setField(MainActivity.myFragments[1], "isLoading", false);
        DataStore.listNews = null;
    }

    @After
    public void tearDown() {
        // controller stays null when a test fails before open.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void pageShowsTheFeedAndLoadsOlderPagesUntilTheServerAnswersEmpty() throws Exception {
        // The server's request log is cumulative, so each check compares against a count taken
        // before the action.
        int feedRequests = count(FEED);
        open();
        assertEquals(feedRequests + 1, count(FEED));
        // The downloaded feed is cached as a JSON array.
        assertTrue(new CacheFile(app).readFromFile("sber_news.json").startsWith("["));
        List<String> feed = feedIds();
        assertEquals(feed.subList(0, StubServer.NEWS_PAGE), ids());
        // Row 0 is the top row, and heading and news rows follow it.
        assertEquals(NewNewsAdapter.VIEW_TYPE_TOP, rows().get(0).getType());
        checkDayRows();

        int more = count(MORE);
        // The observer is registered before scrolling, so it counts every insert and removal the
        // paging reports.
        int[] notified = notifiedRows();
        // Each scroll can ask for at most one page, so up to five scrolls are tried until three
        // more-requests have been seen.
        for (int i = 0; i < 5 && count(MORE) - more < 3; i++) scrollToEnd();
        // 25 items: 10 from the feed, then pages of 10 and 5, then [] ends it
        assertEquals(feed, ids());
        // Three requests means two pages with items and a third answered with [].
        assertEquals(3, count(MORE) - more);
        // After the empty page no loading row may remain at the end.
        assertFalse(rows().stream().anyMatch(r -> r.getType() == NewNewsAdapter.VIEW_TYPE_LOADING));
        checkDayRows();
        // the list was told of every row the pages and their day rows added
        assertEquals(rows().size(), notified[0]);
    }

    @Test
    public void pageShowsTheCacheWithoutDownloadAndPullToRefreshReloads() {
        cacheTheFeed();
        int feedRequests = count(FEED);
        open();
        // With a fresh cache, opening must not request the feed.
        assertEquals(feedRequests, count(FEED));
        List<String> firstPage = feedIds().subList(0, StubServer.NEWS_PAGE);
        assertEquals(firstPage, ids());
        scrollToEnd();
        // One scroll to the end adds exactly one page.
        assertEquals(2 * StubServer.NEWS_PAGE, ids().size());

        // A pull downloads the feed again and resets the list to its first page.
        pull();
        assertEquals(feedRequests + 1, count(FEED));
        assertEquals(firstPage, ids());
        assertFalse(swipe().isRefreshing());
    }

    @Test
    public void failedUpdatesKeepTheListAndStopTheSpinners() {
        cacheTheFeed();
        open();
        List<String> firstPage = feedIds().subList(0, StubServer.NEWS_PAGE);
        // a body that is not the gzip feed, then a cached body that is no news array
        server.failNext(FEED, 200, "<html>502 Bad Gateway</html>");
        // The unreadable body must leave the list as it was and stop the spinner.
        pull();
        assertEquals(firstPage, ids());
        assertFalse(swipe().isRefreshing());
        // Overwrites the cache with a JSON object and announces it as updated, and the list must
        // ignore a cache that is not an array.
        new CacheFile(app).writeToFile("sber_news.json", "{\"error\":\"maintenance\"}");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(NewsUpdateIntentService.ACTION_UPDATED));
        Device.settle(2000);
        assertEquals(firstPage, ids());

        // offline: pulling says so and stops, scrolling asks nothing
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the app sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        int more = count(MORE);
        pull();
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(swipe().isRefreshing());
        scrollToEnd();
        // While offline, scrolling to the end sends no page request.
        assertEquals(more, count(MORE));

        // online again: a refused page drops its loading row, the next scroll loads it
        shadowOf(cm).setActiveNetworkInfo(online);
        server.failNext(MORE, 403, "bad sign");
        scrollToEnd();
        // Exactly one request reached the server and was refused.
        assertEquals(more + 1, count(MORE));
        assertEquals(firstPage, ids());
        // The last row is a news row again, so the loading row was removed after the refusal.
        assertEquals(NewNewsAdapter.VIEW_TYPE_NEWS, rows().get(rows().size() - 1).getType());
        scrollToEnd();
        assertEquals(feedIds().subList(0, 2 * StubServer.NEWS_PAGE), ids());
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits up to 20 s for the feed download and the first page.
        Device.settle(20000);
        list = MainActivity.myFragments[1].getView().findViewById(R.id.listView_news);
    }

    /** The stand-in's feed in the cache, inside the 15 minutes in which the cache is shown. */
    private void cacheTheFeed() {
        ReflectionHelpers.setStaticField(NewsUpdateIntentService.class, "lastUpdate", System.currentTimeMillis());
        // The cache holds the same feed the app would download, so feedIds matches it.
        new CacheFile(app).writeToFile("sber_news.json", Tools.downloadGzipedDataFrom("https://" + FEED));
    }

    private SwipeRefreshLayout swipe() {
        return MainActivity.myFragments[1].getView().findViewById(R.id.swipeview2);
    }

    /** As a pull does: the layout starts spinning and calls its listener. */
    private void pull() {
        swipe().setRefreshing(true);
        // mListener is SwipeRefreshLayout's private listener field. It is called directly because
        // no real pull gesture happens here.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe(), "mListener").onRefresh();
        Device.settle(5000);
    }

    /** Scrolls to the last row and waits until the page asked for is in (or refused). */
    private void scrollToEnd() {
        // Moving up first means the list actually scrolls even when it already sits at the bottom,
        // so reaching the last row is seen again.
        list.scrollBy(0, -1000);
        list.scrollBy(0, 1000000);
        Device.settle(2000);
        // Then waits up to 20 × 500 ms = 10 s more while the last row is still the loading row.
        for (int i = 0; i < 20 && rows().get(rows().size() - 1).getType() == NewNewsAdapter.VIEW_TYPE_LOADING; i++) {
            Device.settle(500);
        }
    }

    /** Each item's day gets one separator row before its first item: "Сегодня" or "dd MMMM". */
    private void checkDayRows() {
        Set<String> days = new HashSet<>();
        // Days are told apart by day of month only, so two dates with the same "dd" in different
        // months count as one day.
        String today = Tools.getDate(System.currentTimeMillis(), "dd");
        List<NewsItem> rows = rows();
        // Starts at 1 because row 0 is the top row. Only news rows are checked, against the row
        // just before them.
        for (int i = 1; i < rows.size(); i++) {
            NewsItem row = rows.get(i);
            if (row.getType() != NewNewsAdapter.VIEW_TYPE_NEWS) continue;
            String day = Tools.getDate(row.getTime(), "dd");
            NewsItem before = rows.get(i - 1);
            // The first item of a day must follow a heading with the expected title, and later
            // items of that day must follow a news row.
            if (days.add(day)) {
                assertEquals(NewNewsAdapter.VIEW_TYPE_HEADING, before.getType());
                assertEquals(day.equals(today) ? "Сегодня" : Tools.getDate(row.getTime(), "dd MMMM"), before.getTitle());
            } else {
                assertEquals(NewNewsAdapter.VIEW_TYPE_NEWS, before.getType());
            }
        }
    }

    /** The row count that the adapter's notices add up to, as the RecyclerView keeps it. */
    private int[] notifiedRows() {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // A one-element array lets the anonymous observer update a count the caller keeps reading.
        int[] rows = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change resets the count to the adapter's real size, while inserts and
                // removals adjust it by their counts.
                rows[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                rows[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                rows[0] -= count;
            }
        });
        return rows;
    }

    private List<NewsItem> rows() {
        // newsList is read directly as the list the adapter shows, top, heading and loading rows
        // included.
        return ((NewNewsAdapter) list.getAdapter()).newsList;
    }

    private List<String> ids() {
        // Keeps only news rows, in list order, so it can be compared with feedIds.
        return rows().stream().filter(r -> r.getType() == NewNewsAdapter.VIEW_TYPE_NEWS).map(NewsItem::getId).collect(Collectors.toList());
    }

    private int count(String part) {
        return (int) server.requests().stream().filter(r -> r.contains(part)).count();
    }

    /** The ids of the stand-in's news list, which it keeps newest first. */
    private static List<String> feedIds() {
        try {
            // Reads news.csv relative to the working directory. Blank lines and "#" lines are
            // dropped, skip(1) drops the header, and the first comma field of each line is the id.
            return Files.readAllLines(Paths.get("stubs/server/data/news.csv"), StandardCharsets.UTF_8).stream()
                    .filter(l -> !l.isBlank() && !l.startsWith("#")).skip(1)
                    .map(l -> l.split(",")[0]).collect(Collectors.toList());
        } catch (Exception e) {
            // Rethrown unchecked so callers need not declare an I/O exception.
            throw new IllegalStateException(e);
        }
    }
}
