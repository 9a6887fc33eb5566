/*
 * Reports each authentication step as a ud_auth event whose ud_action parameter says which step
 * took place, given as one of the action constants. Two of the variants also add a ud_result
 * parameter, holding either an int code or a message string. Each method logs to Logger first,
 * then builds a new Bundle and passes it to FirebaseReporter, so the three methods share one event
 * name and differ only in their parameters.
 */
package net.syladex.yolocall.common.report.event;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import net.syladex.yolocall.base.navigation.Logger;
import net.syladex.yolocall.common.report.FirebaseReporter;
import net.syladex.yolocall.common.analytics.AnalyticsNames;

public class AuthReportUtils {

    private static final String TAG = "AuthReportUtils";

    public static final String ACTION_SIGN_IN = "sign_in";
    public static final String ACTION_SIGN_UP = "sign_up";
    public static final String ACTION_RESET = "reset";
    public static final String ACTION_BIND = "bind";
    /**
     * The provider names sit beside the actions but are plain constants; no method here puts them
     * into the bundle.
     */
    public static final String PROVIDER_GOOGLE = "google";
    public static final String PROVIDER_FACEBOOK = "facebook";

    public static void reportAction(@NonNull String action, @NonNull Context context) {
        Logger.log(TAG, action);

        final Bundle params = new Bundle();
        params.putString(AuthParams.KEY_ACTION, action);
        FirebaseReporter.logEvent(context, "ud_auth", params);
    }

    /**
     * Puts the result under ud_result as an int, while reportActionWithMessage puts a String under
     * the same key, so the type of that parameter depends on which method was called.
     */
    public static void reportActionWithResult(@NonNull String action,
                                              int result,
                                              @NonNull Context context) {
        Logger.log(TAG, action, String.valueOf(result));

        final Bundle params = new Bundle();
        params.putString(AuthParams.KEY_ACTION, action);
        params.putInt(AuthParams.KEY_RESULT, result);
        FirebaseReporter.logEvent(context, "ud_auth", params);
    }

    /**
     * result is not marked NonNull, so a null message is stored as a null string under ud_result.
     */
    public static void reportActionWithMessage(@NonNull String action,
                                               String result,
                                               @NonNull Context context) {
        Logger.log(TAG, action, result);

        final Bundle params = new Bundle();
        params.putString(AuthParams.KEY_ACTION, action);
        params.putString(AuthParams.KEY_RESULT, result);
        FirebaseReporter.logEvent(context, "ud_auth", params);
    }

    public static class AuthParams extends AnalyticsNames.EventParams {
        public static final String KEY_ACTION = "ud_action";
        public static final String KEY_RESULT = "ud_result";
    }

}
