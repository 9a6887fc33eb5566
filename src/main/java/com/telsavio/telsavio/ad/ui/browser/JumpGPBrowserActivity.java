/*
 * Loads the URL from BrowserTabManager.EXTRA_URL in a web view and lets it follow redirects. The
 * first navigation that isPlayStore accepts goes to IntentHelper.openMarket, and the page closes.
 */
package com.telsavio.telsavio.ad.ui.browser;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telsavio.telsavio.R;
import com.telsavio.telsavio.ad.platform.telsavio.AdClickHandler;
import com.telsavio.telsavio.util.IntentHelper;

/**
 * Follows an ad's tracking link in a web view until it leads to the Play Store, then opens the
 * store there and closes.
 */
public class JumpGPBrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telsavio_activity_browser);
        WebView webView = findViewById(R.id.telsavio_browser_web);
        // JavaScript is on, so redirects made by page scripts also pass through
        // shouldOverrideUrlLoading.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!isPlayStore(url)) {
                    // False lets the web view load any other URL itself.
                    return false;
                }
                IntentHelper.openMarket(JumpGPBrowserActivity.this, url);
                finish();
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra(BrowserTabManager.EXTRA_URL));
    }

    private static boolean isPlayStore(String url) {
        Uri uri = Uri.parse(url);
        return "market".equals(uri.getScheme())
                || (uri.getHost() != null && uri.getHost().startsWith(AdClickHandler.PLAY_STORE_HOST));
    }
}
