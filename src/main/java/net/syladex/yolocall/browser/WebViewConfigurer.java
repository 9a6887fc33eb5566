/*
 * Turns on JavaScript and DOM storage in the web view's settings and sets both clients, replacing
 * any that were set before.
 */
package net.syladex.yolocall.browser;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Readies a web view for the app's own pages: scripts and storage on, the given clients.
 */
public class WebViewConfigurer {

    public static void setup(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }
}
