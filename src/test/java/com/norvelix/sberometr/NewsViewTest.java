/*
 * Tests NewsViewActivity, the in-app news viewer, and CommentsActivity. It covers opening an item
 * from the news list, WebView settings taken from preferences, the bottom toolbar, the comments
 * button label and its one-time tip, and NewsItem's Parcelable round trip. Items come from the
 * running news page or from feedItem, which parses the feed with the app's own parser. openViewer
 * builds the viewer, drains the main looper and keeps the controller in viewer so tearDown
 * destroys it. setUp clears the static isPageLoading and lastUpdate so no earlier test's state
 * carries over.
 */
package com.norvelix.sberometr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.norvelix.sberometr.ListView.Elements.NewNewsAdapter;
import com.norvelix.sberometr.ListView.Elements.NewsItem;
import com.norvelix.sberometr.Utils.Tools;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/** A news item in the viewer: its link, bottom buttons, comments button and tip, comments screen. */
@RunWith(RobolectricTestRunner.class)
public class NewsViewTest {
    private Application app;
    /**
     * The type is a wildcard, so any activity controller can be kept here for tearDown.
     */
    private ActivityController<? extends Activity> main;
    private ActivityController<NewsViewActivity> viewer;

    @Before
    public void setUp() {
        app = Device.start();
        // isPageLoading is static and would otherwise keep a previous viewer's loading state.
        NewsViewActivity.isPageLoading = false;
        ReflectionHelpers.setStaticField(NewsUpdateIntentService.class, "lastUpdate", 0L);
    }

    @After
    public void tearDown() {
        if (viewer != null) viewer.pause().stop().destroy();
        if (main != null) main.pause().stop().destroy();
    }

    @Test
    public void tappingAnItemOpensItInTheViewerOrWithBrowserOffInAnyBrowser() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits up to 20 s for the news page to download and show the feed.
        Device.settle(20000);
        RecyclerView list = MainActivity.myFragments[1].getView().findViewById(R.id.listView_news);
        List<NewsItem> rows = ((NewNewsAdapter) list.getAdapter()).newsList;
        int position = 0;
        while (rows.get(position).getType() != NewNewsAdapter.VIEW_TYPE_NEWS) position++;
        NewsItem item = rows.get(position);
        // The first news row is near the top, so its view holder is bound and can be clicked.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NewsViewActivity.class.getName(), intent.getComponent().getClassName());

        NewsViewActivity activity = openViewer(intent);
        assertEquals(item.getLink(), shadowOf((WebView) activity.findViewById(R.id.newsViewBrowser)).getLastLoadedUrl());
        assertEquals(item.getTitle(), activity.getSupportActionBar().getTitle());
        // The item must have comments, so the button shows the counted form rather than the zero
        // label.
        assertTrue(item.getCommentsNum() > 0);
        // The expected label is the comments string followed by the word form findDeclension picks
        // from the three plural strings for the count.
        assertEquals(item.getComments() + " " + Tools.findDeclension(item.getCommentsNum(), new String[]{
                        app.getString(R.string.comment), app.getString(R.string.comment2), app.getString(R.string.comment5)}),
                ((Button) activity.findViewById(R.id.gotoComments)).getText().toString());

        // commit() writes synchronously, so the next click already sees the in-app browser turned
        // off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_browser_my", false).commit();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        intent = shadowOf(main.get()).getNextStartedActivity();
        // With the in-app browser off, the click starts ACTION_VIEW on the link, which any browser
        // can handle.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(item.getLink(), intent.getDataString());
    }

    @Test
    public void javaScriptIsOffWhenTheBrowserSettingIsOff() throws Exception {
        // The preference is set before the viewer opens, because the WebView settings are applied
        // when it is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_browser_js", false).commit();
        WebView web = openViewer(feedItem()).findViewById(R.id.newsViewBrowser);
        assertFalse(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void bottomButtonsGoBackForwardStopReloadShareAndOpenOutside() throws Exception {
        NewsItem item = feedItem();
        NewsViewActivity activity = openViewer(item);
        WebView web = activity.findViewById(R.id.newsViewBrowser);
        ImageView stopIcon = activity.findViewById(R.id.browser_stop_icon);
        // a link followed in the page opens in the viewer; back and forward walk its history
        WebViewClient client = shadowOf(web).getWebViewClient();
        String followed = "https://www.rates-portal.example/calendar/";
        // The history is seeded by hand, so back and forward have two entries to move between.
        shadowOf(web).pushEntryToHistory(item.getLink());
        // A followed link is loaded into the same WebView rather than passed to another app.
        client.shouldOverrideUrlLoading(web, followed);
        assertEquals(followed, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(followed);
        activity.findViewById(R.id.browser_back_btn).performClick();
        assertEquals(item.getLink(), web.getUrl());
        activity.findViewById(R.id.browser_forward_btn).performClick();
        assertEquals(followed, web.getUrl());

        // while a page loads the third button stops it; once loaded it reloads
        client.onPageStarted(web, item.getLink(), null);
        // Idling applies the UI updates that onPageStarted posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.browser_stop, shadowOf(stopIcon.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.browser_stop_btn).performClick();
        // While loading, the third button stops the page and does not reload it.
        assertEquals(0, shadowOf(web).getReloadInvocations());
        client.onPageFinished(web, item.getLink());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.browser_refresh, shadowOf(stopIcon.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.browser_stop_btn).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        activity.findViewById(R.id.browser_share_btn).performClick();
        // Share wraps a SEND intent carrying the link and title in a chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(item.getLink(), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(item.getTitle(), send.getStringExtra(Intent.EXTRA_SUBJECT));
        activity.findViewById(R.id.browser_open_external_btn).performClick();
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        // Opening outside uses the page now shown, which after forward is the followed link, not
        // the item's own link.
        assertEquals(followed, outside.getDataString());
    }

    @Test
    public void commentsButtonNamesTheCountInItsRussianPluralForm() throws Exception {
        NewsViewActivity activity = openViewer(feedItem());
        Button button = activity.findViewById(R.id.gotoComments);
        // In each pair the first value is the count and the second the label expected. Counts
        // ending in 1 take the singular and those ending in 2–4 the few form, except that 11–14,
        // and so 111, take the many form like 5. Zero gets an invitation to comment.
        String[][] cases = {{"0", "Оставить комментарий"}, {"1", "1 комментарий"}, {"3", "3 комментария"},
                {"5", "5 комментариев"}, {"11", "11 комментариев"}, {"14", "14 комментариев"},
                {"21", "21 комментарий"}, {"22", "22 комментария"}, {"111", "111 комментариев"}};
        for (String[] c : cases) {
            // setCommentsButtonText is private and takes an int, so it is called by reflection
            // with an int parameter.
            ReflectionHelpers.callInstanceMethod(activity, "setCommentsButtonText", ClassParameter.from(int.class, Integer.parseInt(c[0])));
            assertEquals(c[1], button.getText().toString());
        }
    }

    @Test
    public void commentsTipIsShownUntilTheUserHasSeenIt() throws Exception {
        NewsItem item = feedItem();
        NewsViewActivity activity = openViewer(item);
        TapTargetView tip = findTip(activity.getWindow().getDecorView());
        assertNotNull(tip);
        // Cancelling through the tip's own listener, as a dismissal would, records that the tip
        // was seen, so a second viewer shows none.
        ReflectionHelpers.<TapTargetView.Listener>getField(tip, "listener").onTargetCancel(tip);
        viewer.pause().stop().destroy();

        // The first viewer was destroyed above, and this one replaces it in viewer for tearDown.
        activity = openViewer(item);
        assertNull(findTip(activity.getWindow().getDecorView()));
    }

    @Test
    public void commentsButtonOpensTheItemsCommentsPageOnThePortal() throws Exception {
        NewsItem item = feedItem();
        NewsViewActivity activity = openViewer(item);
        activity.findViewById(R.id.gotoComments).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<CommentsActivity> comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup();
        try {
            WebView web = comments.get().findViewById(R.id.comments_view);
            // The comments page is the portal's comments URL with the item id as its id parameter.
            assertEquals("https://www.rates-portal.example/news/comments/?id=" + item.getId(), shadowOf(web).getLastLoadedUrl());
            assertEquals(app.getString(R.string.title_comments_activity), comments.get().getSupportActionBar().getTitle());
        } finally {
            comments.pause().stop().destroy();
        }
    }

    @Test
    public void newsItemCrossesBetweenScreensWhole() {
        // Each field is set to a non-default value, so one that the parcel drops or mixes up shows
        // in the comparison.
        NewsItem item = new NewsItem();
        item.setId("5114");
        item.setType(NewNewsAdapter.VIEW_TYPE_NEWS);
        item.setTitle("<b>Главное за день:</b> доллар и евро растут");
        item.setTime(1765000000000L);
        item.setLink("https://www.rates-portal.example/news/5114/");
        item.setComments("15");
        item.setCommentsNum(15);
        item.setOwn(true);
        Bundle extras = new Bundle();
        extras.putParcelable("newsItem", item);
        Parcel parcel = Parcel.obtain();
        // The Bundle is written to a Parcel, rewound and read back with NewsItem's class loader,
        // as extras are when passed between screens.
        extras.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        NewsItem copy = parcel.readBundle(NewsItem.class.getClassLoader()).getParcelable("newsItem");
        parcel.recycle();

        // Both sides are compared as lists of all eight fields. List.of throws on null, so a
        // getter returning null also fails the test.
        assertEquals(List.of(item.getId(), item.getType(), item.getTitle(), item.getTime(), item.getLink(), item.getComments(), item.getCommentsNum(), item.isOwn()),
                List.of(copy.getId(), copy.getType(), copy.getTitle(), copy.getTime(), copy.getLink(), copy.getComments(), copy.getCommentsNum(), copy.isOwn()));
    }

    /** The stand-in feed's newest item, as the app parses it. */
    private static NewsItem feedItem() throws Exception {
        // Downloads the gzip feed, parses it with MyJSONParser.prepareNews and takes the first
        // item.
        return MyJSONParser.prepareNews(new JSONArray(Tools.downloadGzipedDataFrom("https://www.app-host.example/cache/mob_news.js.gz"))).get(0);
    }

    /** Opens the viewer as the news page does. */
    private NewsViewActivity openViewer(NewsItem item) {
        // Passes the link under "url" and the whole item under "newsItem".
        return openViewer(new Intent(app, NewsViewActivity.class).putExtra("url", item.getLink()).putExtra("newsItem", item));
    }

    private NewsViewActivity openViewer(Intent intent) {
        viewer = Robolectric.buildActivity(NewsViewActivity.class, intent).setup();
        // Drains the main looper so work the viewer posted during setup, such as showing the tip,
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        return viewer.get();
    }

    /**
     * Depth-first search that returns the first TapTargetView in the tree, or null if there is
     * none.
     */
    private static TapTargetView findTip(View view) {
        if (view instanceof TapTargetView) return (TapTargetView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TapTargetView tip = findTip(((ViewGroup) view).getChildAt(i));
                if (tip != null) return tip;
            }
        }
        return null;
    }
}
