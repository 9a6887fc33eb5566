/*
 * Records how a credit product's purchase ended, under one of three event names, each with the
 * product id and an integer code. log builds the Bundle that all three share.
 */
package net.syladex.yolocall.core.stats.event;

import android.content.Context;
import android.os.Bundle;

import net.syladex.yolocall.common.report.FirebaseReporter;

/**
 * How each credit product's purchase ended, with the billing code of a failure.
 */
public class ProductEventLogger {

    public static void logBuySuccess(Context context, String productId) {
        // A success has no billing code, so it is logged with 0.
        log(context, "ud_product_buy_success", productId, 0);
    }

    public static void logBuyFailure(Context context, String productId, int code) {
        log(context, "ud_product_buy_failure", productId, code);
    }

    public static void logBuyError(Context context, String productId, int code) {
        log(context, "ud_product_buy_error", productId, code);
    }

    private static void log(Context context, String name, String productId, int code) {
        Bundle params = new Bundle();
        params.putString("product_id", productId);
        params.putInt("code", code);
        FirebaseReporter.logEvent(context, name, params);
    }
}
