/*
 * Opens links as a new task, so any context can call these methods.
 */
package net.syladex.yolocall.base.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LinkUtils {

    /**
     * Opens the app's store page: the market app if there is one, else the web page.
     */
    public static void openMarket(Context context, String packageName) {
        try {
            // When no app handles the market link, startActivity throws ActivityNotFoundException
            // and the catch opens the store's web page for the same package instead.
            openUrl(context, "market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
