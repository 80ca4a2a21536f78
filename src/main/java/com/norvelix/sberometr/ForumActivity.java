package com.norvelix.sberometr;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

/**
 * The portal's forum in a WebView. Links stay in the WebView (BrowserViewClient).
 */
public class ForumActivity extends MyAppCompatActivity {
    private static final String TAG = "ForumActivity";

    private static final String FORUM_URL = "https://www.rates-portal.example/forum/";

    private ProgressBar progressBar;
    private WebView browserView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.title_activity_forum));
        }

        progressBar = findViewById(R.id.progressBar);
        browserView = findViewById(R.id.sberForum);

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

        progressBar.setVisibility(View.VISIBLE);
        MyLog.d(TAG, "Loading " + FORUM_URL);
        browserView.loadUrl(FORUM_URL);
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
