/*
 * Turns a numeric code into an event name by indexing NAMES, and sends the event to
 * FirebaseReporter with the product id as product_id.
 */
package net.syladex.yolocall.core.stats.event;

import android.content.Context;
import android.os.Bundle;

import net.syladex.yolocall.common.report.FirebaseReporter;

/**
 * Purchase screen events: 3 reminder shown, 4 bought, 5 not bought, 6 purchase page shown.
 */
public class EventLogger {
    private static final String[] NAMES = {"", "", "", "ud_purchase_remind_show", "ud_purchase_success",
            "ud_purchase_fail", "ud_purchase_page_show"};

    public static void logEvent(Context context, int code, String productId) {
        Bundle params = new Bundle();
        params.putString("product_id", productId);
        // The code indexes the array directly, so a code outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException.
        FirebaseReporter.logEvent(context, NAMES[code], params);
    }
}
