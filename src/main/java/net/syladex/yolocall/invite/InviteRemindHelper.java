/*
 * Decides when the invite reminder should appear, shows it, and clears invite data from YoloCache.
 * The reminder requires four things: the app is not on its first open, another user's invite code
 * is cached, the signed-in user's profile has the visible-reward-invite flag, and the has-shown
 * flag is not yet set. At most one dialog instance is kept in a static field.
 */
package net.syladex.yolocall.invite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.common.util.AppOpenCounter;

public class InviteRemindHelper {

    /**
     * Returns false on the first app open, when no invite code is cached, or when there is no
     * user, no profile, or the profile flag is off. Otherwise the result is the negated has-shown
     * flag.
     */
    public static boolean shouldShowRemind(Context context) {
        if(AppOpenCounter.isFirstOpen())
            return false;
        String otherInviteCode = YoloCache.getString(InviteSpKeys.KEY_OTHER_INVITE_CODE, "");
        if(TextUtils.isEmpty(otherInviteCode))
            return false;
        User user = AuthManager.getInstance(context).getUser();
        if (user == null || user.getUserProfile() == null || !AuthManager.getInstance(context).getUser().getUserProfile().isVisibleRewardInvite()) {
            return false;
        }
        return !YoloCache.getBoolean(InviteSpKeys.KEY_OTHER_INVITE_REMAIN_HAS_SHOW, false);
    }


    @SuppressLint("StaticFieldLeak")
    private static InviteRemindDialog remindDialog;
    public static void showRemindDialog(androidx.fragment.app.FragmentManager fragmentManager) {
        String otherInviteCode = YoloCache.getString(InviteSpKeys.KEY_OTHER_INVITE_CODE, "");
        if (TextUtils.isEmpty(otherInviteCode)) {
            return;
        }

        // Any earlier dialog is dismissed before a new one is created, so only one reminder is
        // kept at a time.
        if (remindDialog != null) {
            remindDialog.dismiss();
        }

        remindDialog = new InviteRemindDialog();
        remindDialog.show(fragmentManager, "invite");

    }

    /**
     * Removes five of the invite keys. KEY_STATUS is not among them, so it keeps its value.
     */
    public static void clearInviteCache(){
        YoloCache.remove(InviteSpKeys.KEY_MY_INVITE_CODE);
        YoloCache.remove(InviteSpKeys.KEY_TOTAL_CREDIT);
        YoloCache.remove(InviteSpKeys.KEY_COUNT_USER);
        YoloCache.remove(InviteSpKeys.KEY_OTHER_INVITE_CODE);
        YoloCache.remove(InviteSpKeys.KEY_OTHER_INVITE_REMAIN_HAS_SHOW);
    }



    /**
     * ShareActivity.open and ShareActivity.initData use this as the Intent extra key that carries
     * the share campaign.
     */
    static final String SHARE_UTM_CAMPAIGN_KEY = "share_utm_campaign";

}
