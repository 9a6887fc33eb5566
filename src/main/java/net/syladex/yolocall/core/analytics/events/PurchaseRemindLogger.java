/*
 * Reports the purchase reminder dialog's showing, closing and product choice to Firebase through
 * FirebaseReporter. Only the product choice carries a parameter, the chosen product id under
 * product_id; the other two events are sent with null parameters.
 */
package net.syladex.yolocall.core.analytics.events;

import android.content.Context;
import android.os.Bundle;

import net.syladex.yolocall.common.report.FirebaseReporter;

/**
 * Events of the purchase reminder dialog.
 */
public class PurchaseRemindLogger {

    public static void logShown(Context context) {
        FirebaseReporter.logEvent(context, "ud_purchase_remind_shown", null);
    }

    public static void logCloseClicked(Context context) {
        FirebaseReporter.logEvent(context, "ud_purchase_remind_close", null);
    }

    public static void logProductSelected(Context context, String productId) {
        Bundle params = new Bundle();
        params.putString("product_id", productId);
        FirebaseReporter.logEvent(context, "ud_purchase_remind_select", params);
    }
}
