/*
 * Stores the time of the last banner click in YoloCache and compares its day with today.
 */
package net.syladex.yolocall.shared.ads.policy;

import android.text.format.DateUtils;

import net.syladex.yolocall.base.cache.YoloCache;

/**
 * The banner in a list screen: after a click on it the banner stays away for the rest of the day.
 */
public class AdPolicy {

    private static final String KEY_LAST_BANNER_CLICK = "sp_key_ad_policy_last_banner_click";

    public static boolean isAdFree() {
        // A missing key yields 0, a moment long past, so without any click this is false.
        return DateUtils.isToday(YoloCache.getLong(KEY_LAST_BANNER_CLICK, 0L));
    }

    public static void onAdClicked() {
        YoloCache.put(KEY_LAST_BANNER_CLICK, System.currentTimeMillis());
    }
}
