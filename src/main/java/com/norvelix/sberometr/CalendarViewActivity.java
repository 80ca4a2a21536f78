/*
 * Shows a remote calendar page in a WebView, with a toolbar Up button and a progress bar. onCreate
 * finds the views, configures the WebView and only then loads the page. The configuration covers
 * cookies, the loading and progress callbacks, JavaScript, zoom and the user agent. The callbacks
 * show the bar while a page loads and hide it when the load finishes, fails or reaches full
 * progress. The WebView follows the activity through pause, resume and destroy, and night mode is
 * removed from configuration overrides below API 25.
 */
package com.norvelix.sberometr;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

public class CalendarViewActivity extends MyAppCompatActivity {
    private static final String TAG = "CalendarViewActivity";

    private static final String CALENDAR_URL = "https://www.rates-portal.example/calendar/";

    private ProgressBar progressBar;
    private WebView browserView;

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // N_MR1 is API 25, so this runs only on API 24 and lower.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) // drop night mode from the override on older API levels
        {
            if (overrideConfiguration != null) {
                int uiMode = overrideConfiguration.uiMode;
                // Only the night bits are cleared and the other uiMode bits stay as they are:
                // UI_MODE_NIGHT_YES | UI_MODE_TYPE_NORMAL (0x21) becomes 0x01, whose night bits
                // read as UI_MODE_NIGHT_UNDEFINED.
                if ((uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
                    overrideConfiguration.uiMode = uiMode;
                }
            }
        }
        // The configuration, changed or not, must still reach super, or no override would be
        // applied.
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.calendar_title));
        }

        progressBar = findViewById(R.id.progressBar);
        browserView = findViewById(R.id.calendarWebView);

        // The clients, cookies and user agent are set before loadUrl, so they are already in place
        // for the first request.
        initBrowserView();

        // The bar is shown before the load starts; the clients below hide it again.
        progressBar.setVisibility(View.VISIBLE);
        browserView.loadUrl(CALENDAR_URL);
    }

    private void initBrowserView() {
        if (browserView != null) {
            // CookieManager is a process-wide singleton, so turning cookies on here affects every
            // WebView in the app.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(browserView, true);
            // setThemeCookie is called only after cookies have been turned on for this view.
            setThemeCookie(cookieManager);

            browserView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // progressBar was assigned in onCreate before initBrowserView, so these
                    // callbacks never see it unset.
                    progressBar.setVisibility(View.GONE);
                    MyLog.d(TAG, "Page loading finished: " + url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                    MyLog.d(TAG, "Page loading started: " + url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // A failed load hides the bar too, so it does not stay visible over an error
                    // page.
                    progressBar.setVisibility(View.GONE);
                    MyLog.e(TAG, "Error loading page: " + error.getDescription() + " for URL: " + request.getUrl());
                }
            });

            browserView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    super.onProgressChanged(view, progress);
                    // A new load can begin after a finished one, so any value below 100 shows the
                    // bar again if it was hidden; reaching 100 hides it.
                    if (progress < 100 && progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });

            browserView.getSettings().setJavaScriptEnabled(true);
            browserView.getSettings().setSupportZoom(true);
            browserView.getSettings().setBuiltInZoomControls(true);
            browserView.getSettings().setDisplayZoomControls(false);
            // The app marker and version are appended to the WebView's own agent string, keeping
            // the default part unchanged.
            browserView.getSettings().setUserAgentString(browserView.getSettings().getUserAgentString() + " SberometerApp " + MyPreferences.getAppVersion(getApplicationContext()));
        }
    }

    @Override
    protected void onDestroy() {
        if (browserView != null) {
            // Blanking the page and detaching both clients before destroy means no callback
            // touches progressBar after the activity has gone.
            browserView.loadUrl("about:blank");
            browserView.stopLoading();
            browserView.setWebChromeClient(null);
            browserView.setWebViewClient(null);
            browserView.destroy();
            // Setting the field to null makes the onPause and onResume checks skip the destroyed
            // view.
            browserView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (browserView != null) {
            // Passes the activity's lifecycle on, so the WebView pauses and resumes its own
            // processing with the screen.
            browserView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (browserView != null) {
            browserView.onResume();
        }
    }
}
