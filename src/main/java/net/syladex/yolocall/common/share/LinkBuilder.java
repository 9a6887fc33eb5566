/*
 * Builds the share URL for the signed-in user's invite code. It joins the invite code, the source
 * and an optional campaign into one id, adds an optional suffix, URL-encodes the id and appends it
 * to a fixed link prefix. AuthManager supplies the user profile that holds the invite code.
 */
package net.syladex.yolocall.common.share;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.syladex.yolocall.common.auth.AuthManager;

/** utility class for building share link */
public class LinkBuilder {

    /**
     * Passes a null campaign, so the id gets no "_campaign" part and no "-b1" suffix.
     */
    @NonNull
    public static String createShareUrl(@NonNull Context context,
                                        @Nullable String campaignUid, @NonNull String channel) {
        return createShareUrl(context, campaignUid, channel, null);
    }

    @NonNull
    public static String createShareUrl(@NonNull Context c, @Nullable String campaignUid, @NonNull String source,
                                        @Nullable String campaign) {
        StringBuilder sb = new StringBuilder();
        String code = null;
        if (AuthManager.getInstance(c).getUser() != null
                && AuthManager.getInstance(c).getUser().getUserProfile() != null) {
            code = AuthManager.getInstance(c).getUser().getUserProfile().getInviteCode();
        }
        // Example: code "AB12", source "sms", campaign "christmas" gives "AB12-sms_christmas"; a
        // non-empty campaignUid "77" then adds "-a177", and an empty campaignUid adds "-b1"
        // instead.
        sb.append(code).append("-").append(source)
                .append(TextUtils.isEmpty(campaign) ? "" : "_" + campaign);
        if (!TextUtils.isEmpty(campaignUid)) {
            sb.append("-").append("a1").append(campaignUid);
        } else if(TextUtils.equals(campaign, "christmas")){
            sb.append("-b1");
        }
        try {
            // The "-" and "_" separators pass through URL encoding unchanged; characters unsafe in
            // a URL path inside the parts are percent-escaped.
            String id = URLEncoder.encode(sb.toString(), "UTF-8");
            return "https://links.example/s/" + id;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "https://links.example/s/" + sb.toString();
        }
    }
}
