/*
 * Builds an Android Bundle describing one ad event for a given placement. Each method puts the
 * platform type, the ad id and the caller's result string into it, plus the action code for that
 * event and any value that belongs to it. The seven action codes below tell the events apart
 * inside an otherwise identical parameter set. No method depends on another or on shared state, so
 * they can be called in any order.
 */
package com.telsavio.telsavio.ad.analytics;

import android.os.Bundle;

/**
 * 广告事件记录工具类
 */
public class AdEvents {

    public static final String KEY_PLATFORM_TYPE = "key_platform_type";
    public static final String KEY_AD_ID = "key_ad_id";
    public static final String KEY_PLATFORM_ID = "key_platform_id";
    public static final String KEY_AD_ACTION = "key_ad_action";
    public static final String KEY_AD_REWARD = "key_ad_reward";
    public static final String KEY_AD_SKIP_TIME = "key_ad_skip_time";
    public static final String KEY_AD_SHOW_TIME = "key_ad_show_time";

    /**
     * Action codes stored under KEY_AD_ACTION; each log method writes exactly one of them, so
     * these seven values must stay distinct.
     */
    private static final int AD_REQUEST = 1;
    private static final int AD_LOAD = 2;
    private static final int AD_REWARD = 3;
    private static final int AD_SKIP = 4;
    private static final int AD_CLICK = 5;
    private static final int AD_CLOSE = 6;
    private static final int AD_SHOW_TIME = 7;

    /**
     * The result argument is stored under KEY_PLATFORM_ID, not under a key named for results, so
     * readers of the Bundle must look there for it.
     */
    public static void logRequest(String platformType, String result, String id) {
        Bundle params = new Bundle();
        params.putString(KEY_PLATFORM_TYPE, platformType);
        params.putString(KEY_AD_ID, id);
        params.putString(KEY_PLATFORM_ID, result);
        params.putInt(KEY_AD_ACTION, AD_REQUEST);
    }

    /**
     * A show event is tagged with AD_LOAD (2), so there is no separate code for a shown ad versus
     * a loaded one.
     */
    public static void logShow(String platformType, String result, String id) {
        Bundle params = new Bundle();
        params.putString(KEY_PLATFORM_TYPE, platformType);
        params.putString(KEY_AD_ID, id);
        params.putString(KEY_PLATFORM_ID, result);
        params.putInt(KEY_AD_ACTION, AD_LOAD);
    }

    /**
     * Adds the reward string on top of the common four keys; a null reward is put into the Bundle
     * as a null value.
     */
    public static void logReward(String platformType, String result, String id, String reward) {
        Bundle params = new Bundle();
        params.putString(KEY_PLATFORM_TYPE, platformType);
        params.putString(KEY_AD_ID, id);
        params.putString(KEY_PLATFORM_ID, result);
        params.putInt(KEY_AD_ACTION, AD_REWARD);
        params.putString(KEY_AD_REWARD, reward);
    }

    /**
     * skipTime goes in as a long under KEY_AD_SKIP_TIME, unlike PlatformAdEvents, which stores the
     * same key as an int.
     */
    public static void logSkip(String platformType, String result, String id, long skipTime) {
        Bundle params = new Bundle();
        params.putString(KEY_PLATFORM_TYPE, platformType);
        params.putString(KEY_AD_ID, id);
        params.putString(KEY_PLATFORM_ID, result);
        params.putInt(KEY_AD_ACTION, AD_SKIP);
        params.putLong(KEY_AD_SKIP_TIME, skipTime);
    }

    public static void logClick(String platformType, String result, String id) {
        Bundle params = new Bundle();
        params.putString(KEY_PLATFORM_TYPE, platformType);
        params.putString(KEY_AD_ID, id);
        params.putString(KEY_PLATFORM_ID, result);
        params.putInt(KEY_AD_ACTION, AD_CLICK);
    }

    /**
     * Stores the display duration as a long under KEY_AD_SHOW_TIME next to action code 7.
     */
    public static void logShowTime(String platformType, String result, String id, long time) {
        Bundle params = new Bundle();
        params.putString(KEY_PLATFORM_TYPE, platformType);
        params.putString(KEY_AD_ID, id);
        params.putString(KEY_PLATFORM_ID, result);
        params.putInt(KEY_AD_ACTION, AD_SHOW_TIME);
        params.putLong(KEY_AD_SHOW_TIME, time);
    }

    public static void logClose(String platformType, String result, String id) {
        Bundle params = new Bundle();
        params.putString(KEY_PLATFORM_TYPE, platformType);
        params.putString(KEY_AD_ID, id);
        params.putString(KEY_PLATFORM_ID, result);
        params.putInt(KEY_AD_ACTION, AD_CLOSE);
    }
}
