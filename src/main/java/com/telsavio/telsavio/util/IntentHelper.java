/*
 * Opens market links, preferring the Play Store app and falling back to any handler.
 */
package com.telsavio.telsavio.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentHelper {

    private static final String MARKET_PACKAGE = "com.android.vending";

    /**
     * Opens a market or Play Store link in the Play Store app, or in whatever handles it when the
     * store is missing.
     */
    public static void openMarket(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the context may be an application or service context, which cannot start
        // an activity outside a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(MARKET_PACKAGE);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Clearing the package lets the system pick any app that handles the URL; if none
            // does, the call does nothing.
            intent.setPackage(null);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
