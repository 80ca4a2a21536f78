/*
 * Shows one portal page in a WebView with a toolbar and a progress bar. onCreate asks the hooks
 * getPageUrl, getLayoutId, getWebViewId and getTitleId what to show, so CommentsActivity reuses
 * the whole setup by overriding them. Cookies, including third-party ones, are enabled before the
 * first load, and the WebView is destroyed in onDestroy.
 */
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
 * The portal's forum in a WebView. Links stay in the WebView (BrowserViewClient). CommentsActivity
 * shows another portal page the same way.
 */
public class ForumActivity extends MyAppCompatActivity {
    private static final String TAG = "ForumActivity";

    private static final String FORUM_URL = "https://www.rates-portal.example/forum/";

    private ProgressBar progressBar;
    private WebView browserView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URL is asked for before setContentView, so a null from a subclass closes the screen
        // without inflating a layout; the early return keeps the rest of onCreate away from views
        // that do not exist.
        String url = getPageUrl();
        if (url == null) {
            finish();
            return;
        }
        setContentView(getLayoutId());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(getTitleId()));
        }

        progressBar = findViewById(R.id.progressBar);
        browserView = findViewById(getWebViewId());

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are allowed per WebView, which is why browserView has to be found
        // before this call.
        cookieManager.setAcceptThirdPartyCookies(browserView, true);
        setThemeCookie(cookieManager);

        browserView.setWebViewClient(new BrowserViewClient());
        browserView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                progressBar.setProgress(progress);
                // The bar is visible while progress is below 100 and gone at 100; for example, 40
                // shows it at 40 percent.
                progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        browserView.getSettings().setJavaScriptEnabled(true);
        // The app marker and version are appended to the WebView's own agent string, so the server
        // still receives the normal browser agent as well.
        browserView.getSettings().setUserAgentString(browserView.getSettings().getUserAgentString() + " SberometerApp " + MyPreferences.getAppVersion(getApplicationContext()));

        progressBar.setVisibility(View.VISIBLE);
        MyLog.d(TAG, "Loading " + url);
        browserView.loadUrl(url);
    }

    /**
     * The page to show; null closes the screen.
     */
    protected String getPageUrl() {
        return FORUM_URL;
    }

    protected int getLayoutId() {
        return R.layout.activity_forum;
    }

    protected int getWebViewId() {
        return R.id.sberForum;
    }

    protected int getTitleId() {
        return R.string.title_activity_forum;
    }

    /**
     * The up button closes the screen, back to where it was opened from.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // browserView is still null when onCreate ended early on a null URL, which is why it is
        // checked here.
        if (browserView != null) {
            browserView.destroy();
            browserView = null;
        }
        super.onDestroy();
    }
}
