/*
 * Builds a Custom Tabs intent for the URL and starts it from the given context. Nothing happens
 * when the URL is empty or no app can handle the intent.
 */
package net.syladex.yolocall.common.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens a web page of the app (privacy policy, an activity's page) in a browser tab over the app.
 * The tab shows the page's own title; the title passed in names the page for the caller.
 */
public class BrowserLauncher {

    public static void open(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only the intent is taken from the CustomTabsIntent and started directly with
        // startActivity.
        Intent intent = new CustomTabsIntent.Builder().setShowTitle(true).build().intent;
        intent.setData(Uri.parse(url));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no browser on the device
        }
    }
}
