/*
 * Sends two analytics events with no parameters through FirebaseReporter: ud_home_open when the
 * home screen opens and ud_home_shown when it is shown.
 */
package net.syladex.yolocall.common.report.event;

import android.content.Context;

import androidx.annotation.NonNull;

import net.syladex.yolocall.common.report.FirebaseReporter;

public class HomeReportUtils {

    public static void reportHomeOpen(@NonNull Context context) {
        FirebaseReporter.logEvent(context, "ud_home_open", null);
    }

    public static void reportHomeShown(@NonNull Context context) {
        FirebaseReporter.logEvent(context, "ud_home_shown", null);
    }
}
