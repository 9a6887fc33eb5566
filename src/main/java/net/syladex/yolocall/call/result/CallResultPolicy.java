/*
 * Decides which optional result fragments appear after a call. The checks use the call duration,
 * cached feedback flags, the HD line switch and the signed-in user's profile. Each check returns
 * false on null input, so missing data hides a fragment instead of failing.
 */
package net.syladex.yolocall.call.result;

import android.content.Context;
import android.util.Pair;

import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.call.CallingInfo;
import net.syladex.yolocall.call.dialing.CalleeNumbers;
import net.syladex.yolocall.call.prefs.CallPrefKeys;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.common.call.Callee;

public class CallResultPolicy {

    private static int MIN_MINUTES = 1;

    private static int HD_MULTIPLIER = 2;

    public static boolean shouldShowRate(CallingInfo callingInfo) {
        if (YoloCache.getBoolean(FeedbackKeys.rateKey, false)) {
            return false;
        }
        return hasEnoughDuration(callingInfo);
    }

    public static boolean shouldShowReview(CallingInfo callingInfo) {
        if (YoloCache.getBoolean(FeedbackKeys.reviewKey, false)) {
            return false;
        }
        return hasEnoughDuration(callingInfo);
    }

    /**
     * Compares the credit duration with twice the dial number chosen by CalleeNumbers. With a dial
     * value of 3 the limit is 6, so a credit duration of 5 gives true and 6 gives false.
     */
    public static boolean hasPromptDuration(Callee callee, long creditDuration) {
        if (callee == null || callee.info == null) {
            return false;
        }
        Pair<Long, String> dialNumberPair = CalleeNumbers.dialNumberPair(callee.info);
        if (dialNumberPair != null) {
            return creditDuration < dialNumberPair.first * HD_MULTIPLIER;
        }
        return false;
    }

    public static boolean shouldInvite(CallingInfo callingInfo, Context context) {

        if (!hasEnoughDuration(callingInfo)) {
            return false;
        }

        return isVip(context);
    }

    public static boolean shouldShare(CallingInfo callingInfo, Context context) {

        if (!hasEnoughDuration(callingInfo)) {
            return false;
        }

        return !isVip(context);
    }

    public static boolean shouldDial(CallingInfo callingInfo) {

        if (YoloCache.getBoolean(CallPrefKeys.hdLineSwitchKey, false)) {
            return false;
        }

        if (callingInfo == null) {
            return false;
        }

        return callingInfo.duration <= 0;
    }

    /**
     * Reads isVisibleRewardInvite from the current user's profile; a missing context, user or
     * profile counts as false.
     */
    private static boolean isVip(Context context) {

        if (context == null) {
            return false;
        }

        User user = AuthManager.getInstance(context).getUser();

        if (user == null) {
            return false;
        }

        if (user.getUserProfile() == null) {
            return false;
        }

        return user.getUserProfile().isVisibleRewardInvite();
    }

    /**
     * The duration divided by 60 must reach MIN_MINUTES, which is 1. For example, 59 gives less
     * than 1 and false, while 60 gives exactly 1 and true.
     */
    private static boolean hasEnoughDuration(CallingInfo callingInfo) {

        if (callingInfo == null) {
            return false;
        }

        return callingInfo.duration / 60 >= MIN_MINUTES;
    }

}
