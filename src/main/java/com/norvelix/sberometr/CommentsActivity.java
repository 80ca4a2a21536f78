package com.norvelix.sberometr;

import android.net.Uri;

import com.norvelix.sberometr.ListView.Elements.NewsItem;

/**
 * The portal's comments page of one news item (extra "newsItem") in a WebView, shown as the forum
 * is.
 */
public class CommentsActivity extends ForumActivity {
    private static final String TAG = "CommentsActivity";

    /**
     * The page of a news item is this URL plus its URL-encoded id.
     */
    private static final String COMMENTS_URL = "https://www.rates-portal.example/news/comments/?id=";

    @Override
    protected String getPageUrl() {
        NewsItem newsItem = getIntent().getParcelableExtra("newsItem");
        if (newsItem == null) {
            MyLog.e(TAG, "No news item");
            return null;
        }
        return COMMENTS_URL + Uri.encode(newsItem.getId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comments;
    }

    @Override
    protected int getWebViewId() {
        return R.id.comments_view;
    }

    @Override
    protected int getTitleId() {
        return R.string.title_comments_activity;
    }
}
