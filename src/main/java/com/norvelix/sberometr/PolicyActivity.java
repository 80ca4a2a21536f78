/*
 * Shows the app policy page in a WebView under a toolbar with an up arrow. Cookie acceptance,
 * third-party cookies for this view and the inherited theme cookie are all set before loadUrl, so
 * the page request already carries them.
 */
package com.norvelix.sberometr;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

public class PolicyActivity extends MyAppCompatActivity {
    WebView policyWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null)
            ab.setDisplayHomeAsUpEnabled(true);

        policyWebView = findViewById(R.id.policyWebView);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(policyWebView, true);
        setThemeCookie(cookieManager);

        policyWebView.loadUrl("https://www.app-host.example/inform/app-policy.php?textonly=1");
    }
}
