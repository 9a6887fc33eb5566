/*
 * Counts app launches in YoloCache under one key, read back as a long that defaults to 0. The
 * first-open and second-open checks become true only after increment has run once or twice.
 */
package net.syladex.yolocall.common.util;

import net.syladex.yolocall.base.cache.YoloCache;

public class AppOpenCounter {

    private static final String openCountKey = "sp_key_app_open_count";

    public static void increment() {
        YoloCache.put(openCountKey, getOpenCount() + 1);
    }

    public static long getOpenCount() {
        return YoloCache.getLong(openCountKey, 0);
    }

    public static boolean isFirstOpen() {
        return getOpenCount() == 1;
    }

    public static boolean isSecondOpen() {
        return getOpenCount() == 2;
    }
}
