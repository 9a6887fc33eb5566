/*
 * Shared constants for the credit feature: a millisecond time unit, a play duration in seconds, a
 * brand name, a language code, a share key, a feed limit and a start and end date.
 */
package net.syladex.yolocall.common.credit.prefs;

public class CreditConfig {

    public static final long TIME_UNIT_MS = 1 * 1000L;

    /**
     * 10 * 60 gives 600 seconds; multiplying by TIME_UNIT_MS (1000) gives 600000 ms.
     */
    public static final int PLAY_TIME_SECONDS = 10 * 60;

    public static final String BRAND_NAME = "YoYo";

    public static final String LANG_AR = "ar";

    public static final String FB_SHARE_ONE_KEY = "fb_share_one";

    public static final int FEED_LIMIT = 200;

    public static final String CHRISTMAS_START_DATE = "2018-12-19";

    public static final String CHRISTMAS_END_DATE = "2018-12-26";

}
