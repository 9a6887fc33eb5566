/*
 * WebView that configures itself the same way in every constructor.
 */
package net.syladex.yolocall.base.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView with JavaScript on (pages call back through addJavascriptInterface and are driven with
 * "javascript:" urls) that opens links in itself, so canGoBack/goBack follow the pages visited.
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
        // Every constructor, including the one used for XML inflation, ends in init, so the view
        // is set up however it is created.
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // DOM storage lets pages use localStorage and sessionStorage.
        getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link loads inside this view instead of handing them to a
        // browser.
        setWebViewClient(new WebViewClient());
    }
}
