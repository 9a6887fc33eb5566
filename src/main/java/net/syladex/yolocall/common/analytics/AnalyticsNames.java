/*
 * Collects the string names used for Firebase Analytics reporting. The nested classes extend the
 * library's Event, Param and UserProperty classes, so the library's built-in constants and this
 * app's own names are both reachable through one type.
 */
package net.syladex.yolocall.common.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsNames {

    /**
     * Adds the app's own event names next to the inherited FirebaseAnalytics.Event constants, and
     * each of them uses the "ud_" prefix.
     */
    public static class Events extends FirebaseAnalytics.Event {
        public static final String SPLASH_OPEN = "ud_splash_open";

        public static final String AUTH = "ud_auth";

        public static final String HOME_OPEN = "ud_home_open";

        public static final String HOME_SHOWN = "ud_home_shown";

        public static final String APP_PLAY_STORE_INSTALL = "ud_app_play_store_install";

        public static final String APP_OPEN = "ud_app_open";

        public static final String CALL_RESULT_REVIEW = "ud_call_result_review";

        public static final String CALL_DETAIL = "ud_call_detail";
    }

    /**
     * Declares no members of its own, so it offers only the constants inherited from
     * FirebaseAnalytics.Param.
     */
    public static class EventParams extends FirebaseAnalytics.Param {
    }

    public static class UserProperties extends FirebaseAnalytics.UserProperty {
    }
}
