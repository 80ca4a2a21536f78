package com.norvelix.sberometr;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.norvelix.sberometr.ListView.Elements.NewsItem;

/**
 * The portal's comments page of one news item (extra "newsItem") in a WebView.
 */
public class CommentsActivity extends MyAppCompatActivity {
    private static final String TAG = "CommentsActivity";

    /**
     * The page of a news item is this URL plus its URL-encoded id.
     */
    private static final String COMMENTS_URL = "https://www.rates-portal.example/news/comments/?id=";

    private ProgressBar progressBar;
    private WebView browserView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewsItem newsItem = getIntent().getParcelableExtra("newsItem");
        if (newsItem == null) {
            MyLog.e(TAG, "No news item");
            finish();
            return;
        }
        setContentView(R.layout.activity_comments);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.title_comments_activity));
        }

        progressBar = findViewById(R.id.progressBar);
        browserView = findViewById(R.id.comments_view);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(browserView, true);
        setThemeCookie(cookieManager);

        browserView.setWebViewClient(new BrowserViewClient());
        browserView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                progressBar.setProgress(progress);
                progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        browserView.getSettings().setJavaScriptEnabled(true);
        browserView.getSettings().setUserAgentString(browserView.getSettings().getUserAgentString() + " SberometerApp " + MyPreferences.getAppVersion(getApplicationContext()));

        String url = COMMENTS_URL + Uri.encode(newsItem.getId());
        progressBar.setVisibility(View.VISIBLE);
        MyLog.d(TAG, "Loading " + url);
        browserView.loadUrl(url);
    }

    /**
     * The manifest names no parent activity, so the up button closes the screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        if (browserView != null) {
            browserView.destroy();
            browserView = null;
        }
        super.onDestroy();
    }
}
