/*
 * Sends the parameterless ud_splash_open analytics event through FirebaseReporter for the given
 * context.
 */
package net.syladex.yolocall.common.report.event;

import android.content.Context;

import androidx.annotation.NonNull;

import net.syladex.yolocall.common.report.FirebaseReporter;

public class SplashReportUtils {
    public static void reportSplashOpen(@NonNull Context context) {
        FirebaseReporter.logEvent(context, "ud_splash_open", null);
    }
}
