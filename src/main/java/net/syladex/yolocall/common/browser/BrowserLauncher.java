package net.syladex.yolocall.common.browser;

import android.content.Context;

import com.telsavio.telsavio.ad.ui.browser.BrowserTabManager;

/**
 * Opens a web page in a browser tab over the app; the tab shows the page's own title.
 */
public class BrowserLauncher {

    public static void open(Context context, String url, String title) {
        BrowserTabManager.getInstance(context).openUrl(url);
    }
}
