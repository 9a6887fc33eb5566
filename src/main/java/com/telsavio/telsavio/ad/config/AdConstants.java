/*
 * Holds the numeric codes, ids, cache keys and timings shared by the ad managers and items. Ad
 * categories use round bases (common 100000, extra 200000, adx 300000, native 400000, custom
 * 500000, video 600000), and each platform sub-type inside a category is that base plus a small
 * offset. The managers' createPlatform switches select a platform class by these sub-type codes.
 * RETRY_DELAY_MS (500) is passed by CommonAdManager as the second argument of its retry schedule.
 */
package com.telsavio.telsavio.ad.config;

/**
 * 广告常量
 */
public class AdConstants {

    /**
     * common设定
     */
    public static final int COMMON_AD_TYPE = 100000;
    /**
     * 100001 is also PRIMARY_PLATFORM_TYPE and ADMOB_CACHE_TYPE. Because configurePlatform sets a
     * platform's priority to its config type, a common AdMob platform gets priority 100001.
     */
    public static final int COMMON_ADMOB_TYPE = 100001;
    public static final int COMMON_CUSTOM_TYPE = 100002;
    public static final int COMMON_TELSAVIO_TYPE = 100005;
    public static final int COMMON_ADMOB_NATIVE_TYPE = 100008;
    public static final int COMMON_ADX_TYPE = 100009;
    public static final int COMMON_ADX_NATIVE_TYPE = 100010;

    /**
     * extra设定
     */
    public static final int EXTRA_AD_TYPE = 200000;
    /**
     * Mirrors the common block with a 200000 base and the same offsets, for example 200000 + 1 for
     * AdMob and 200000 + 9 for adx.
     */
    public static final int EXTRA_ADMOB_TYPE = 200001;
    public static final int EXTRA_CUSTOM_TYPE = 200002;
    public static final int EXTRA_TELSAVIO_TYPE = 200005;
    public static final int EXTRA_ADMOB_NATIVE_TYPE = 200008;
    public static final int EXTRA_ADX_TYPE = 200009;
    public static final int EXTRA_ADX_NATIVE_TYPE = 200010;

    /**
     * adx设定
     */
    public static final int ADX_AD_TYPE = 300000;
    public static final int ADX_ITEM_TYPE = 300001;

    /**
     * native设定
     */
    public static final int NATIVE_AD_TYPE = 400000;
    /**
     * NativeAdManager maps 400002 to ExtraAdMobNative and 400001 to ExtraTelsavioAd, so native ads
     * reuse the extra-level platform classes.
     */
    public static final int NATIVE_TELSAVIO_TYPE = 400001;
    public static final int NATIVE_ADMOB_TYPE = 400002;

    /**
     * custom设定
     */
    public static final int CUSTOM_AD_TYPE = 500000;
    public static final int CUSTOM_ITEM_TYPE = 500001;

    /**
     * video设定
     */
    public static final int VIDEO_AD_TYPE = 600000;
    public static final int VIDEO_ITEM_TYPE = 600001;

    /**
     * ID设定 (静态资源)
     */
    public static final String ADMOB_UNIT_ID_1 = "ca-app-pub-0000000000000000/0000000001";
    public static final String ADMOB_UNIT_ID_2 = "ca-app-pub-0000000000000000/0000000002";

    public static final String EMPTY_UNIT_ID_1 = "";
    public static final String EMPTY_UNIT_ID_2 = "";

    public static final String ADMOB_UNIT_ID_3 = "ca-app-pub-0000000000000000/0000000003";
    public static final String ADMOB_UNIT_ID_4 = "ca-app-pub-0000000000000000/0000000004";
    public static final String ADMOB_UNIT_ID_5 = "ca-app-pub-0000000000000000/0000000005";

    public static final String ADMOB_NATIVE_NAME = "admob_native";

    /**
     * platform type
     */
    public static final int PRIMARY_PLATFORM_TYPE = 100001;

    /**
     * unit id
     */
    public static final String EMPTY_UNIT_ID_3 = "";
    public static final String EMPTY_UNIT_ID_4 = "";

    /**
     * 广告服务商ID
     */
    public static final String ADMOB_PLATFORM_ID = "100001";
    /**
     * These platform ids are the string forms of the common AdMob and custom type codes, 100001
     * and 100002.
     */
    public static final String CUSTOM_PLATFORM_ID = "100002";

    /**
     * 默认跳过时间
     */
    public static final int DEFAULT_SKIP_TIME = 1000;

    /**
     * 缓存类型
     */
    public static final int ADMOB_CACHE_TYPE = 100001;
    /**
     * CachedAdManager.getCustomAd only returns items whose adType equals this value. AdItem's
     * default adType is ADMOB_CACHE_TYPE (100001), which equals PRIMARY_PLATFORM_TYPE, so an item
     * that keeps the default is one getAdItem can hand out.
     */
    public static final int CUSTOM_CACHE_TYPE = 100002;

    /**
     * 缓存Key
     */
    public static final String COMMON_ADMOB_I_KEY = "common_admob_i";
    public static final String COMMON_FB_I_KEY = "common_fb_i";
    public static final String COMMON_CUSTOM_I_KEY = "common_custom_i";
    public static final String COMMON_ADMOB_NATIVE_KEY = "common_admob_native";
    public static final String COMMON_ADX_I_KEY = "common_adx_i";
    public static final String COMMON_ADX_NATIVE_KEY = "common_adx_native";

    /**
     * The extra-level cache keys mirror the common ones, with an extra_ prefix in place of
     * common_.
     */
    public static final String EXTRA_ADMOB_I_KEY = "extra_admob_i";
    public static final String EXTRA_FB_I_KEY = "extra_fb_i";
    public static final String EXTRA_CUSTOM_I_KEY = "extra_custom_i";
    public static final String EXTRA_ADMOB_NATIVE_KEY = "extra_admob_native";
    public static final String EXTRA_ADX_I_KEY = "extra_adx_i";
    public static final String EXTRA_ADX_NATIVE_KEY = "extra_adx_native";

    public static final String ADMOB_VIDEO_TYPE_KEY = "admob_video_type";

    /**
     * 缓存时间 （毫秒）
     */
    public static final long CACHE_EXPIRE_MS = 60 * 1000L;

    /**
     * 服务商数量
     */
    public static final int PLATFORM_COUNT = 2;

    /**
     * 加载延迟 （毫秒）
     */
    public static final int RETRY_DELAY_MS = 500;
}
