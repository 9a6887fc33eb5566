/*
 * Reads the Play Store install-referrer broadcast, splits its decoded referrer into key/value
 * pairs and keeps them in utmParams. After parsing, even when parsing failed, onReceive runs two
 * steps in a fixed order. First it stores the invite code, but only when that code is purely
 * alphanumeric. Then it reports the source, medium, campaign and invite code for the install. Both
 * steps read the map through getUtmParam, so they only see what onReceive collected beforehand.
 */
package net.syladex.yolocall.invite.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.navigation.Logger;
import net.syladex.yolocall.common.report.event.AppReportUtils;

public class InstallReferrerReceiver extends BroadcastReceiver {

    private static final String TAG = "InstallReferrer";

    private static class UtmKeys {
        public static final String utmSource = "utm_source";
        public static final String utmMedium = "utm_medium";
        public static final String utmCampaign = "utm_campaign";
        public static final String utmInviteCode = "utm_invitecode";
    }

    /**
     * Filled only by onReceive and read afterwards by saveInviteCode and reportInstallReferrer.
     * When a key repeats in the referrer, the later value overwrites the earlier one.
     */
    private final Map<String, String> utmParams = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null) {
                if (TextUtils.equals(intent.getAction(), "com.android.vending.INSTALL_REFERRER")) {
                    String referrer = intent.getStringExtra("referrer");
                    if (!TextUtils.isEmpty(referrer)) {
                        // Decoding happens before splitting, so encoded separators become real
                        // ones. For example, "utm_source%3Dplay%26utm_invitecode%3DAB12" decodes
                        // to "utm_source=play&utm_invitecode=AB12", which then yields two pairs.
                        String content = URLDecoder.decode(referrer, "UTF-8");
                        Logger.log(TAG, "install referrer", content);
                        if (!TextUtils.isEmpty(content)) {
                            String[] utms = content.split("&");
                            if (utms != null) {
                                for (int i = 0; i < utms.length; i++) {
                                    String param = utms[i];
                                    if (!TextUtils.isEmpty(param)) {
                                        String[] options = param.split("=");
                                        // Pairs that do not split into exactly two parts are
                                        // skipped. "a=b=c" gives three parts, and "a=" gives one
                                        // part because split drops trailing empty strings.
                                        if (options.length == 2) {
                                            String key = options[0];
                                            String value = options[1];
                                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                                utmParams.put(key, value);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A decoding or parsing failure is only printed. The save and report below still run
            // with whatever pairs were stored before the failure, possibly none.
            e.printStackTrace();
        }
        //save invite code to spCache
        saveInviteCode();
        //report
        reportInstallReferrer(context);
    }

    /**
     * Saves nothing when the invite code is absent or contains any character that is not a letter
     * or digit. "AB12" is stored, while "AB-12" is rejected at the '-'.
     */
    private void saveInviteCode() {
        String utmFile = getUtmParam(UtmKeys.utmInviteCode);
        if (TextUtils.isEmpty(utmFile)) {
            return;
        }
        for (int i = 0; i < utmFile.length(); i++) {
            char c = utmFile.charAt(i);
            if (!Character.isLetterOrDigit(c)) {
                return;
            }
        }
        YoloCache.put("sp_key_invite_other_invite_code", utmFile);
    }

    /**
     * Any parameter missing from the referrer is passed to the report as null.
     */
    private void reportInstallReferrer(@NonNull Context context) {
        String source = getUtmParam(UtmKeys.utmSource);
        String medium = getUtmParam(UtmKeys.utmMedium);
        String channel = getUtmParam(UtmKeys.utmCampaign);
        String inviteCode = getUtmParam(UtmKeys.utmInviteCode);
        AppReportUtils.reportPlayStoreInstall(context, source, medium, channel, inviteCode);
    }

    /**
     * Returns null for an empty key or a key that was never stored.
     */
    @Nullable
    private String getUtmParam(String key) {
        if (TextUtils.isEmpty(key)) return null;
        if (utmParams.containsKey(key)) return utmParams.get(key);
        return null;
    }

}
