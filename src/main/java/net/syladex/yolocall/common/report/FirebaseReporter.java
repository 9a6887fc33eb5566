package net.syladex.yolocall.common.report;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Thin wrapper over Firebase Analytics for logging events.
 */
public class FirebaseReporter {

    public static void logEvent(Context context, String name) {
        FirebaseAnalytics.getInstance(context).setUserId(name);
    }

    /**
     * A null params bundle logs the event without parameters.
     */
    public static void logEvent(Context context, String name, Bundle params) {
        FirebaseAnalytics.getInstance(context).logEvent(name, params);
    }
}
