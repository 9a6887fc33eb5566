/*
 * Wraps FirebaseAnalytics.logEvent so that each call builds a fresh Bundle carrying the category;
 * the action helpers funnel into logAction, which adds the stage string, so one action name covers
 * start, fail and success.
 */
package net.syladex.yolocall.shared.analytics.event;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs an app event to Firebase Analytics under its name, with the screen or feature it belongs
 * to as the "category" parameter.
 */
public class Analytics {

    /**
     * Plain events carry only the category parameter, no ud_result.
     */
    public static void logEvent(Context context, String category, String event) {
        Bundle params = new Bundle();
        params.putString("category", category);
        FirebaseAnalytics.getInstance(context).logEvent(event, params);
    }

    /**
     * An action's start, failure and success are logged as the action's event, each with its
     * stage as the "ud_result" parameter.
     */
    public static void logActionStart(Context context, String category, String action) {
        logAction(context, category, action, "start");
    }

    public static void logActionFail(Context context, String category, String action) {
        logAction(context, category, action, "fail");
    }

    public static void logActionSuccess(Context context, String category, String action) {
        logAction(context, category, action, "success");
    }

    /**
     * Shared body of the three public action methods; the stage is whichever of start, fail or
     * success they pass.
     */
    private static void logAction(Context context, String category, String action, String result) {
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("ud_result", result);
        // The action string itself is the event name.
        FirebaseAnalytics.getInstance(context).logEvent(action, params);
    }
}
