/*
 * Shows one news article in an in-app WebView with back, forward, stop/reload, share,
 * open-in-browser and comments buttons. onCreate reads the "url" and "newsItem" extras and sets
 * everything up only when a NewsItem is present. The WebView client reports loading state by local
 * broadcast under PAGE_LOADING_STATE_CHANGED. pageLoadingReceiver stores that state in the static
 * isPageLoading, swaps the stop/refresh icon and hides the progress bar, and bottomButtonClicked
 * reads the same flag to choose between stop and reload. isJsEnabled() decides JavaScript per
 * article, and a tooltip points to the comments button until the user reacts to it.
 */
package com.norvelix.sberometr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.norvelix.sberometr.ListView.Elements.NewsItem;
import com.norvelix.sberometr.Utils.Tools;

public class NewsViewActivity extends MyAppCompatActivity {
    private final String TAG = "NewsViewActivity";
    /**
     * Passed to BrowserViewClient and used as the receiver's IntentFilter action, so the two sides
     * match.
     */
    private final String PAGE_LOADING_STATE_CHANGED = "NewsViewActivity.pageLoadingStatusChanged";

    private String currentUrl;
    private ShareActionProvider shareActionProvider;
    private WebView browserView;
    private Button commentsButton;
    private ProgressBar progressBar;
    private NewsItem newsItem;


    /**
     * Static, so it is shared by every instance of this activity and keeps its last value after an
     * instance is destroyed.
     */
    static boolean isPageLoading = false;

    /**
     * Any state broadcast, loading or not, hides the progress bar shown in onCreate. A missing
     * "isLoading" extra counts as not loading.
     */
    private final BroadcastReceiver pageLoadingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isPageLoading = intent.getBooleanExtra("isLoading", false);
            MyLog.d(TAG, "page loading state = " + isPageLoading);

            setStopRefreshButtonIcon();
            progressBar.setVisibility(View.GONE);
        }
    };
    /**
     * Runs before onCreate calls loadUrl, so cookies, the theme cookie and the settings apply to
     * the first request. The app name and version are appended to the WebView's own user agent
     * string.
     */
    private void initBrowserView() {
        if (browserView != null) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(browserView, true);
            setThemeCookie(cookieManager);
            browserView.setWebViewClient(new BrowserViewClient(PAGE_LOADING_STATE_CHANGED));
            browserView.getSettings().setJavaScriptEnabled(isJsEnabled());
            browserView.getSettings().setSupportZoom(true);
            browserView.getSettings().setBuiltInZoomControls(true);
            browserView.getSettings().setDisplayZoomControls(false);

            String userAgent = browserView.getSettings().getUserAgentString();
            userAgent += " SberometerApp " + MyPreferences.getAppVersion(this.getApplicationContext());
            browserView.getSettings().setUserAgentString(userAgent);

        }
    }
    /**
     * newsItem must be non-null because it is dereferenced for the log. Returns the
     * "pref_key_browser_js" setting (default true), with one exception. When a URL is set, that
     * setting is on and ads-disable has not been bought, JavaScript is enabled only for items
     * whose isOwn() is true. Example: setting on, not bought, item not own → false.
     */
    private boolean isJsEnabled() {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean jsEnabled = sPref.getBoolean("pref_key_browser_js", true);
        boolean isDisableAds = jsEnabled;

        String msg = "currentUrl = " + currentUrl + " isOwn = " + (newsItem.isOwn()?"TRUE":"FALSE");
        MyLog.d(TAG, msg);

        if (currentUrl != null && jsEnabled && !MyPreferences.isAdsDisableBought(this)) {
            isDisableAds = newsItem.isOwn();
        }
        return isDisableAds;
    }
    /**
     * A count above zero shows the number followed by a form that Tools.findDeclension picks from
     * the three strings. Zero or a negative count shows the leave-a-comment prompt instead.
     */
    private void setCommentsButtonText(int commentsNum) {
        if (commentsNum > 0) {
            String[] defaultCases = new String[3];
            defaultCases[0] = getString(R.string.comment);
            defaultCases[1] = getString(R.string.comment2);
            defaultCases[2] = getString(R.string.comment5);

            commentsButton.setText(commentsNum + " " + Tools.findDeclension(commentsNum, defaultCases));
        } else {
            commentsButton.setText(getString(R.string.leave_a_comment));
        }
    }
    /**
     * Shows the stop icon while a page loads and the refresh icon otherwise, matching what the
     * same button does in bottomButtonClicked.
     */
    private void setStopRefreshButtonIcon() {
        ImageView imageView = findViewById(R.id.browser_stop_icon);
        if (isPageLoading)
            imageView.setImageResource(R.drawable.browser_stop);
        else
            imageView.setImageResource(R.drawable.browser_refresh);
    }

    /**
     * Below API 25 the night-mode bits of uiMode are cleared before the configuration is applied.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            overrideConfiguration.uiMode = overrideConfiguration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }
    /**
     * One click handler serves all the browser bar buttons and dispatches on the view id. Ids not
     * listed are ignored.
     */
    public void bottomButtonClicked(View v) {
        int viewId = v.getId();

        if (viewId == R.id.browser_back_btn) {
            MyLog.d(TAG, "Back button tapped");
            browserView.goBack();
        }
        else if (viewId == R.id.browser_forward_btn) {
            MyLog.d(TAG, "Back forward tapped");
            browserView.goForward();
        }
        else if (viewId == R.id.browser_stop_btn) {
            MyLog.d(TAG, "Back stop tapped");
            // The same button stops a loading page or reloads a loaded one, depending on the
            // broadcast-fed flag.
            if (isPageLoading)
                browserView.stopLoading();
            else
                browserView.reload();
        }
        else if (viewId == R.id.browser_share_btn) {
            MyLog.d(TAG, "Share button tapped");
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, newsItem.getTitle());
            // Shares the article link from the NewsItem, not the page the WebView may have
            // navigated to since.
            shareIntent.putExtra(Intent.EXTRA_TEXT, newsItem.getLink());
            startActivity(Intent.createChooser(shareIntent, getString(R.string.news_share_title)));
        }
        else if (viewId == R.id.browser_open_external_btn) {
            MyLog.d(TAG, "Browser button tapped");
            // Unlike share, this opens whatever page is currently shown. Any exception, such as no
            // app able to view the URL, is only logged.
            String url = browserView.getUrl();
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            } catch (Exception e) {
                MyLog.e(TAG, "Cannot open url " + url);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_view);

        Intent intent = getIntent();
        currentUrl = intent.getStringExtra("url");
        newsItem = intent.getParcelableExtra("newsItem");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Without a newsItem nothing below runs: the views stay unbound and no receiver is
        // registered.
        if (newsItem != null) {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setTitle(newsItem.getTitle());
            }

            progressBar = findViewById(R.id.toolbar_progress_bar);
            commentsButton = findViewById(R.id.gotoComments);
            browserView = findViewById(R.id.newsViewBrowser);

            // Must come after browserView is found and before loadUrl, so that its settings and
            // cookies apply to the first load.
            initBrowserView();

            progressBar.setVisibility(View.VISIBLE);
            browserView.loadUrl(currentUrl);
            setCommentsButtonText(newsItem.getCommentsNum());

            // Registered only on this path, and removed again in onDestroy.
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    pageLoadingReceiver, new IntentFilter(PAGE_LOADING_STATE_CHANGED)
            );
            showCommentsTip(commentsButton);
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pageLoadingReceiver);
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Halts any load in progress when the activity leaves the foreground. browserView is null
        // when onCreate found no newsItem.
        if (browserView != null)
            browserView.stopLoading();

    }
    /**
     * Passes the same NewsItem on to CommentsActivity under the "newsItem" key.
     */
    public void showCommentsClicked(View v) {
        MyLog.d(TAG, "show comments clicked");

        Intent myIntent = new Intent(this, CommentsActivity.class);
        myIntent.putExtra("newsItem", newsItem);
        startActivity(myIntent);
    }

    //-- TapTarget tooltip
    private final String TIP_ID = "NewsViewActivity.CommentsTip";
    /**
     * Shows the tooltip only while the TIP_ID flag is unset. Both a tap on the target and a cancel
     * set the flag, so the tip stops appearing once the user has reacted to it.
     */
    private void showCommentsTip(View target) {
        if (!MyPreferences.isTipViewed(this, TIP_ID)) {
            // Captured here because inside the anonymous listener, this refers to the listener.
            final NewsViewActivity context = this;
            TapTargetView.showFor(this,                 // `this` is an Activity
                    TapTarget.forView(target, getString(R.string.comments_tip_title),
                            getString(R.string.comments_tip_descr))
                            // All options below are optional
                            .outerCircleColor(R.color.sber_purple)      // Specify a color for the outer circle
                            .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle
                            .targetCircleColor(R.color.white)   // Specify a color for the target circle
                            .titleTextSize(22)                  // Specify the size (in sp) of the title text
                            .titleTextColor(R.color.white)      // Specify the color of the title text
                            .descriptionTextSize(14)            // Specify the size (in sp) of the description text
                            .descriptionTextColor(R.color.white)  // Specify the color of the description text
                            .descriptionTextAlpha(1f)
                            .textColor(R.color.white)            // Specify a color for both the title and description text
                            .drawShadow(true)                   // Whether to draw a drop shadow or not
                            .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                            .tintTarget(false)                   // Whether to tint the target view's color
                            .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                            .targetRadius(60),                  // Specify the target radius (in dp)
                    new TapTargetView.Listener() {          // The listener can listen for regular clicks, long clicks or cancels
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            super.onTargetClick(view);
                            // НЕ ВАЖНО КЛИКНУЛ ЛИ ЮЗВЕР ПО ТУЛТИПУ
                            // ВАЖНО ЧТО ОН ВИДЕЛ ЕГО ХОТЯ БЫ РАЗ
                            MyPreferences.setTipViewed(context, TIP_ID, true);
                        }

                        @Override
                        public void onTargetCancel(TapTargetView view) {
                            super.onTargetCancel(view);

                            // ВАЖНО чтобы юзер не видел один и тот же туллтип дважды
                            MyPreferences.setTipViewed(context, TIP_ID, true);
                        }

                    });
        }
    }
}
