/*
 * Turns each funnel step into one analytics event with five parameters.
 */
package net.syladex.yolocall.common.analytics.event;

import android.content.Context;
import android.os.Bundle;

import net.syladex.yolocall.common.report.FirebaseReporter;

/**
 * The second-number purchase funnel: step 0 entrance, 1 region, 2 number, 3 price, 4 bought,
 * 5 not bought; the pay type is 1..4 (credits or Play, buy or renew).
 */
public class EventReporter {

    public static void report(Context context, int step, String priceName, String phone, String region) {
        // Steps with no payment record pay type 0, which lies outside the 1 to 4 pay types.
        report(context, step, priceName, 0, phone, region);
    }

    public static void report(Context context, int step, String priceName, int payType, String phone, String region) {
        Bundle params = new Bundle();
        params.putInt("step", step);
        params.putString("price", priceName);
        params.putInt("pay_type", payType);
        params.putString("phone", phone);
        params.putString("region", region);
        // All five parameters go into one event with a fixed name, so steps are told apart only by
        // the step parameter.
        FirebaseReporter.logEvent(context, "ud_sec_num_funnel", params);
    }
}
