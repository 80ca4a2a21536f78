/*
 * Shows a news feed in a RecyclerView backed by one list that mixes a top header, day headings,
 * news rows and a temporary loading row. On view creation it either starts NewsUpdateIntentService
 * and shows the refresh spinner, or reads the cached sber_news.json straight away. When the
 * NEWS_UPDATED local broadcast arrives, showNews parses the cache with MyJSONParser.parseNews and
 * initNews rebuilds the list from DataStore.listNews. Scrolling to the last row asks SberApi for
 * more items, keyed on lastNewsTimestamp, and appends them. Every rebuild and append reads and
 * updates lastDay in order to decide where day headings go.
 */
package com.norvelix.sberometr.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvelix.sberometr.CacheFile;
import com.norvelix.sberometr.DataStore;
import com.norvelix.sberometr.ListView.Elements.NewNewsAdapter;
import com.norvelix.sberometr.ListView.Elements.NewsItem;
import com.norvelix.sberometr.MyJSONParser;
import com.norvelix.sberometr.MyLog;
import com.norvelix.sberometr.NewsUpdateIntentService;
import com.norvelix.sberometr.NewsViewActivity;
import com.norvelix.sberometr.R;
import com.norvelix.sberometr.SberApi;
import com.norvelix.sberometr.Utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends MyFragment implements NewNewsAdapter.OnNewsClickListener{

    private NewNewsAdapter adapter;
    /**
     * Changed only in place after onCreateView, and each change is followed by a notify call on
     * the adapter.
     */
    private List<NewsItem> data;
    /**
     * Time of the last item added, divided by 1000; sent as the "time" parameter of get_more_news.
     */
    private long lastNewsTimestamp = 0;
    /**
     * True while a get_more_news request is in flight. It blocks further bottom-of-list triggers
     * until onSuccess, onFail or a send error resets it.
     */
    private boolean isLoading = false;
    /**
     * Two-digit day of month of the last day seen; a heading is inserted whenever an item's day
     * differs from it.
     */
    private String lastDay = "";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private static final String TAG = "NewsFragment";

    @Override
    public void onPause() {
        // Paired with onResume: the receiver listens only while the fragment is resumed. A
        // broadcast sent while it is paused is not delivered, and the list keeps its previous
        // rows.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

        // A new receiver is made on every resume; the field keeps it so onPause unregisters that
        // same instance.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MyLog.d(TAG, "Update received in NewsFragment");
                try {
                    showNews();
                } catch (Exception e) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    MyLog.e(TAG, "Update Execute in NewsFragment", e);
                }
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateReceiver, new IntentFilter("com.norvelix.sberometr.action.NEWS_UPDATED"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            MyLog.e(TAG, "onCreate error", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.news_fragment, container, false);

        mSwipeRefreshLayout = view.findViewById(R.id.swipeview2);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.swipe_color_1),
                ContextCompat.getColor(getActivity(), R.color.swipe_color_2),
                ContextCompat.getColor(getActivity(), R.color.swipe_color_3),
                ContextCompat.getColor(getActivity(), R.color.swipe_color_4));

        data = new ArrayList<>();
        recyclerView = view.findViewById(R.id.listView_news);

        // Order matters: the adapter must exist before the scroll listener or a refresh touches
        // it. initiateRefresh may call showNews right away, which notifies the adapter.
        initAdapter();
        initScrollListener();
        initiateRefresh();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The pull gesture turns the spinner on. If startUpdateFromServer returns false because
        // the device is offline, the spinner stops at once; otherwise it stays on until the
        // broadcast leads to showNews.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (!startUpdateFromServer()) onRefreshComplete();
                    }
                }
        );
    }

    private void initAdapter() {
        adapter = new NewNewsAdapter(data,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Once a loading row is appended it becomes the last item, and isLoading stops a
                // second request while it is there. For an empty list both sides are -1
                // (RecyclerView.NO_POSITION), so the condition also holds.
                if (!isLoading)
                    if (linearLayoutManager != null
                            && linearLayoutManager.findLastCompletelyVisibleItemPosition() == data.size() - 1) {
                        MyLog.d(TAG, "achieved bottom of list");
                        loadMoreNews();
                    }
            }
        });
    }

    private void initiateRefresh() {
        loadNews();
    }

    private void loadNews() {
        // first try to update from a web service
        if (!NewsUpdateIntentService.isUpdateNeeded() || !startUpdateFromServer()) {
            // if update is not needed then show existing file..
            showNews();
        } else {
            // Reached only when isUpdateNeeded was true and startUpdateFromServer returned true,
            // because of the short-circuit. The spinner then waits for the NEWS_UPDATED broadcast.
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Appends each item through addNewsItemToData so day headings are added as needed, then keeps
     * the last item's time divided by 1000. The list must be non-empty: an empty one makes get(-1)
     * throw.
     */
    private void populateData(List<NewsItem> items) {
        MyLog.d(TAG, "populate " + items.size() + " items");
        for (int i=0; i < items.size();i++) {
            addNewsItemToData(items.get(i));
        }
        lastNewsTimestamp = items.get(items.size()-1).getTime() / 1000;
    }

    private void showNews() {
        MyLog.d(TAG, "show news");
        try {
            // parse news json from file and show (if file is not empty)
            CacheFile cacheFile = new CacheFile(getContext());
            String jsonNews = cacheFile.readFromFile("sber_news.json");
            // An empty cache leaves data and the adapter as they were.
            if (!"".equals(jsonNews)) {
                MyJSONParser.parseNews(jsonNews);
                initNews();
            } else {
                MyLog.e(TAG, "Error: JSON is null");
            }

            // The spinner stops whether or not the file had content, and also when parsing fails.
            onRefreshComplete();
        } catch (Exception e) {
            MyLog.e(TAG, "onRefreshComplete error", e);
            onRefreshComplete();
        }

    }

    /**
     * Returns false only when offline, after showing a toast. When online it returns true even if
     * the context is null or startService throws, so callers keep waiting for a broadcast in those
     * cases too.
     */
    private boolean startUpdateFromServer() {
        boolean isNetworkAvailable = Tools.isOnline(getActivity());
        if (!isNetworkAvailable) {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
            return false;
        }

        Context context = getContext();
        if (context != null) {

            Intent intent = new Intent(context, NewsUpdateIntentService.class);
            intent.setAction("com.norvelix.sberometr.action.UPDATE_NEWS");
            try {
                context.startService(intent);
            } catch (Exception e) {
                MyLog.e(TAG, "Cannot start news update", e);
            }
        }

        return true;
    }


    /**
     * Does nothing when offline. isLoading stays false, so the next scroll at the bottom tries
     * again.
     */
    private void loadMoreNews() {
        boolean isNetworkAvailable = Tools.isOnline(getActivity());
        if (isNetworkAvailable) {

            // add temporary progress bar for loading more news

            NewsItem emptyItem = new NewsItem();
            // Type 1 marks the temporary loading row. onSuccess and onFail remove the last row
            // expecting it to be this one.
            emptyItem.setType(NewNewsAdapter.VIEW_TYPE_LOADING);
            data.add(emptyItem);
            adapter.notifyItemInserted(data.size() - 1);

            // send async request to an url for downloading new news rows

            SberApi api = new SberApi();
            try {
                isLoading = true;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("time", lastNewsTimestamp);
                api.get("get_more_news", jsonObject, new SberApi.SberApiListener() {
                    @Override
                    public void onFail(String error) {
                        MyLog.e(TAG, error);
                        // Removes the loading row; after removal data.size() equals its old index,
                        // which is the position to notify.
                        data.remove(data.size() - 1);
                        adapter.notifyItemRemoved(data.size());
                        isLoading = false;
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        // parse newly loaded json
                        JSONArray jsonArrayNews = (JSONArray) obj;
                        List<NewsItem> list = MyJSONParser.prepareNews(jsonArrayNews);

                        // Example: with 19 rows plus the loading row at index 19, removal leaves
                        // size 19, so scrollPosition is 19.
                        data.remove(data.size() - 1);
                        int scrollPosition = data.size();
                        adapter.notifyItemRemoved(scrollPosition);

                        // Each item adds one or two rows (optional heading plus item), and the
                        // position advances by that count. Continuing the example, an item on a
                        // new day fills rows 19 and 20, and scrollPosition becomes 21.
                        for (int i = 0; i < list.size(); i++) {
                            int size = addNewsItemToData(list.get(i));
                            adapter.notifyItemRangeInserted(scrollPosition, size);
                            scrollPosition += size;
                        }

                        // An empty page keeps the old timestamp, so the next request sends the
                        // same time.
                        if (!list.isEmpty()) {
                            lastNewsTimestamp = list.get(list.size() - 1).getTime() / 1000;
                        }
                        isLoading = false;
                    }
                });

            } catch (JSONException e) {
                MyLog.e(TAG, "json error", e);
                isLoading = false;
            } catch (Exception e) {
                MyLog.e(TAG, "sber api send", e);
                isLoading = false;
            }
        }

    }

    private BroadcastReceiver updateReceiver;

    /**
     * Rebuilds data from DataStore.listNews. If that list is empty, get(0) throws, the error is
     * logged and the adapter is told that data now holds only the header.
     */
    private void initNews() {
        MyLog.d(TAG, "init news");
        try {
            if (data == null) return;

            // Clearing first makes each rebuild replace the earlier rows rather than add to them.
            data.clear();
            NewsItem item = new NewsItem();
            item.setType(NewNewsAdapter.VIEW_TYPE_HEADING);
            NewsItem headerItem = new NewsItem();
            headerItem.setType(NewNewsAdapter.VIEW_TYPE_TOP);
            headerItem.setTitle("top header");
            data.add(headerItem);

            // lastDay is set to today before populateData, so today's items get no second heading
            // after "Сегодня". If the newest item is from another day, addNewsItemToData adds its
            // dated heading instead.
            lastDay = Tools.getDate(System.currentTimeMillis(),"dd");
            if (lastDay.equals(Tools.getDate(DataStore.listNews.get(0).getTime(),"dd"))) {
                item.setTitle("Сегодня");
                data.add(item);
            }

            populateData(DataStore.listNews);
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            MyLog.e(TAG, "NewsReview", e);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns how many rows it added so callers can notify the right range. Example: with lastDay
     * "14", an item dated the 14th adds 1 row; a following item dated the 13th adds a "13 <month>"
     * heading plus the item and returns 2. Only the day-of-month string is compared.
     */
    private int addNewsItemToData(NewsItem newsItem) {
        int count = 0;
        String day = Tools.getDate(newsItem.getTime(), "dd");
        if (!day.equals(lastDay)) {
            lastDay = day;
            NewsItem dayItem = new NewsItem();
            dayItem.setType(NewNewsAdapter.VIEW_TYPE_HEADING);
            dayItem.setTitle(Tools.getDate(newsItem.getTime(), "dd MMMM"));
            data.add(dayItem);
            count++;
        }
        data.add(newsItem);
        count++;

        return count;
    }

    private void onRefreshComplete() {
        // Null-checked because the swipe layout is assigned only in onCreateView.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onNewsClick(int position) {
        MyLog.d(TAG, "CLICKED " + position);

        try {
            // The position indexes data directly, and data also holds heading rows. A bad position
            // or a failed launch is caught and logged.
            NewsItem item = data.get(position);


            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireActivity());
            // Defaults to true, so the in-app NewsViewActivity opens unless the setting is turned
            // off; otherwise the link opens through ACTION_VIEW.
            boolean enableMyBrowser = sharedPreferences.getBoolean("pref_key_browser_my", true);
            Intent intent;
            if (enableMyBrowser) {
                intent = new Intent(getActivity(), NewsViewActivity.class);
                intent.putExtra("url", item.getLink());
                intent.putExtra("newsItem", item);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
            }

            startActivity(intent);

        } catch (Exception e) {
            MyLog.e(TAG, "news item click error", e);
        }
    }
}
