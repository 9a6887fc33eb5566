package net.syladex.yolocall.shared.analytics.event;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs an app event to Firebase Analytics under its name, with the screen or feature it belongs
 * to as the "category" parameter.
 */
public class Analytics {

    public static void logEvent(Context context, String category, String event) {
        Bundle params = new Bundle();
        params.putString("category", category);
        FirebaseAnalytics.getInstance(context).logEvent(event, params);
    }
}
