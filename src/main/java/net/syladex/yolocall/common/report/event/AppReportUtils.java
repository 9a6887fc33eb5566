/*
 * Logs app-level analytics: a Play Store install event carrying the UTM source, medium and
 * campaign and an invite code, and an app-open event with no parameters. Each method first writes
 * to Logger, then forwards to FirebaseReporter under an event name with the ud_ prefix.
 */
package net.syladex.yolocall.common.report.event;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.syladex.yolocall.base.navigation.Logger;
import net.syladex.yolocall.common.report.FirebaseReporter;
import net.syladex.yolocall.common.analytics.AnalyticsNames;

public class AppReportUtils {

    private static final String TAG = "AppReportUtils";

    public static void reportPlayStoreInstall(@NonNull Context context,
                                              @NonNull String utmSource,
                                              @NonNull String utmMedium,
                                              @NonNull String utmCampaign,
                                              @Nullable String utmInviteCode) {
        Logger.log(TAG, "play store install", utmSource, utmMedium, utmCampaign, utmInviteCode);
        final Bundle params = new Bundle();
        params.putString(UtmParams.UTM_SOURCE, utmSource);
        params.putString(UtmParams.UTM_MEDIUM, utmMedium);
        params.putString(UtmParams.UTM_CAMPAIGN, utmCampaign);
        // The invite code is nullable; putString then stores a null value under that key rather
        // than leaving the key out.
        params.putString(UtmParams.UTM_INVITE_CODE, utmInviteCode);

        FirebaseReporter.logEvent(context, "ud_app_play_store_install", params);
    }

    public static void reportAppOpen(@NonNull Context context) {
        Logger.log(TAG, "open");
        // The null bundle sends the open event without any parameters.
        FirebaseReporter.logEvent(context, "ud_app_open", null);
    }

    /**
     * Parameter names for the install event, using the same ud_ prefix as the event names. Because
     * it extends AnalyticsNames.EventParams, the constants it inherits can also be reached through
     * UtmParams.
     */
    public static class UtmParams extends AnalyticsNames.EventParams {

        public static final String UTM_SOURCE = "ud_utm_source";
        public static final String UTM_MEDIUM = "ud_utm_medium";
        public static final String UTM_CAMPAIGN = "ud_utm_campaign";
        public static final String UTM_INVITE_CODE = "ud_utm_invite_code";

    }

}
