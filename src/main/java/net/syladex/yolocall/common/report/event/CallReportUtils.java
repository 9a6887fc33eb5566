/*
 * Reports call outcomes to analytics as two events: ud_call_result_review, which carries the
 * user's rating of the call, and ud_call_detail, which carries a call state. Both events carry the
 * same duration, caller and callee region codes and an HD flag, and both methods return without
 * doing anything when the context is null. The nested classes hold the parameter keys and the
 * string values meant for the review and state parameters.
 */
package net.syladex.yolocall.common.report.event;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import net.syladex.yolocall.common.report.FirebaseReporter;
import net.syladex.yolocall.common.analytics.AnalyticsNames;

public class CallReportUtils {
    /**
     * reviewResult is meant to be one of the ReviewAction values and is stored under
     * ud_review_result; the region codes may be null and are passed through as they are.
     */
    public static void reportCallReview(Context context, @NonNull String reviewResult,
                                        long callDurationMs,
                                        String callerRegionCode,
                                        String calleeRegionCode,
                                        int callIsHd) {
        // Context is the only argument checked; when it is null the method returns early and the
        // event is dropped without any error.
        if (context == null) {
            return;
        }

        final Bundle params = new Bundle();
        params.putString(CallParams.KEY_REVIEW_RESULT, reviewResult);
        // The duration is sent in milliseconds as a long, so a 90 second call goes out as 90000.
        params.putLong(CallParams.KEY_CALL_DURATION, callDurationMs);
        params.putString(CallParams.KEY_CALLER_REGION, callerRegionCode);
        params.putString(CallParams.KEY_CALLEE_REGION, calleeRegionCode);
        // The HD flag is sent as an int, not a boolean, so the analytics side receives a number.
        params.putInt(CallParams.KEY_CALL_ISHD, callIsHd);
        FirebaseReporter.logEvent(context, "ud_call_result_review", params);
    }

    /**
     * called is meant to be one of the CallState values and goes under ud_call_state; the other
     * four parameters are the same as in reportCallReview.
     */
    public static void reportCallDetail(Context context,
                                        String called, long callDurationMs,
                                        String callerRegionCode,
                                        String calleeRegionCode,
                                        int callIsHd) {
        if (context == null) {
            return;
        }

        final Bundle params = new Bundle();
        params.putString(CallParams.KEY_CALL_STATE, called);
        params.putLong(CallParams.KEY_CALL_DURATION, callDurationMs);
        params.putString(CallParams.KEY_CALLER_REGION, callerRegionCode);
        params.putString(CallParams.KEY_CALLEE_REGION, calleeRegionCode);
        params.putInt(CallParams.KEY_CALL_ISHD, callIsHd);
        FirebaseReporter.logEvent(context, "ud_call_detail", params);
    }

    public static class CallParams extends AnalyticsNames.EventParams {
        /**
         * Review for call result.
         */
        public static final String KEY_REVIEW_RESULT = "ud_review_result";  // Use Review Action
        public static final String KEY_CALL_STATE = "ud_call_state"; // Use Call State
        public static final String KEY_CALL_DURATION = "ud_call_duration";
        public static final String KEY_CALLER_REGION = "ud_caller_region_code";
        public static final String KEY_CALLEE_REGION = "ud_callee_region_code";
        public static final String KEY_CALL_ISHD = "ud_call_ishd";
    }

    /**
     * String values for the ud_call_state parameter, with a confirmed disconnect kept separate
     * from a plain disconnect.
     */
    public static class CallState {
        public static final String STATE_DISCONNECTED = "ud_call_state_action_disconnected";
        public static final String STATE_CONFIRM_DISCONNECTED = "ud_call_state_action_confirm_disconnected";
        public static final String STATE_CONNECTED = "ud_call_state_action_connected";

    }

    /**
     * The three rating levels sent under ud_review_result.
     */
    public static class ReviewAction {
        // 不满意
        public static final String REVIEW_BAD = "ud_review_action_bad";

        // 满意
        public static final String REVIEW_GENERAL = "ud_review_action_general";

        // 非常满意:
        public static final String REVIEW_GOOD = "ud_review_action_good";

    }

}
