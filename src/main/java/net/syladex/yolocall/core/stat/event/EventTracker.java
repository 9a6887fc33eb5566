/*
 * Both public methods log an event whose name the caller gives, with one string parameter, action,
 * set to click or show. track builds the Bundle and hands it to FirebaseReporter.
 */
package net.syladex.yolocall.core.stat.event;

import android.content.Context;
import android.os.Bundle;

import net.syladex.yolocall.common.report.FirebaseReporter;

/**
 * Logs that a named element was shown or clicked.
 */
public class EventTracker {

    public static void trackClick(Context context, String name) {
        track(context, name, "click");
    }

    public static void trackShow(Context context, String name) {
        track(context, name, "show");
    }

    private static void track(Context context, String name, String action) {
        Bundle params = new Bundle();
        params.putString("action", action);
        FirebaseReporter.logEvent(context, name, params);
    }
}
