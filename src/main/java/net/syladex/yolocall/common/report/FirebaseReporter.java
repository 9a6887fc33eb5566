/*
 * Thin static wrappers over FirebaseAnalytics. Each call fetches the instance for the given
 * context and passes the event name, an optional params bundle or a user id straight through.
 */
package net.syladex.yolocall.common.report;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseReporter {

    /**
     * Logs the event with no parameters, the same as passing a null bundle to the three-argument
     * form.
     */
    public static void logEvent(Context context, String name) {
        FirebaseAnalytics.getInstance(context).logEvent(name, null);
    }

    /**
     * A null id clears the user id.
     */
    public static void setUserId(Context context, String id) {
        FirebaseAnalytics.getInstance(context).setUserId(id);
    }

    public static void logEvent(Context context, String name, Bundle params) {
        FirebaseAnalytics.getInstance(context).logEvent(name, params);
    }
}
