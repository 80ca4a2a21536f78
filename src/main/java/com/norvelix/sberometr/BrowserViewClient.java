/*
 * WebView client that keeps every link inside the same view. When given a non-empty action name,
 * it sends a local broadcast with that action and an isLoading flag as each page starts and
 * finishes loading.
 */
package com.norvelix.sberometr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BrowserViewClient extends WebViewClient {
    private String intentFilter = "";
    private static final String TAG = "BrowserViewClient";

    BrowserViewClient() {
        super();
    }

    BrowserViewClient(String intentFilter) {
        super();

        this.intentFilter = intentFilter;
    }

    private void pageLoadingStateChanged(Context context, boolean isLoading) {
        // An empty action, the default from the no-argument constructor, turns broadcasts off.
        if (!"".equals(intentFilter)) {
            Intent intent = new Intent(intentFilter);
            intent.putExtra("isLoading", isLoading);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        MyLog.d(TAG, "page loading finished");
        pageLoadingStateChanged(view.getContext(), false);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        MyLog.d(TAG, "page loading started");

        pageLoadingStateChanged(view.getContext(), true);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL in this view and returning true stops the system from handing the link
        // to an external browser.
        view.loadUrl(url);

        return true;
    }
}
