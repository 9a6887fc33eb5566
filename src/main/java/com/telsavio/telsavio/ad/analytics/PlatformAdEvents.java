/*
 * Builds platform-level ad event Bundles that reuse the keys from AdEvents but carry no ad id and
 * use literal action codes 1 to 5. These codes do not line up with the AdEvents constants: here 3
 * means failed and 4 means reward, whereas in AdEvents 3 is reward and 4 is skip. Anything that
 * reads KEY_AD_ACTION must therefore know which class produced the Bundle.
 */
package com.telsavio.telsavio.ad.analytics;

import android.os.Bundle;

/**
 * 广告事件记录工具类
 */
public class PlatformAdEvents {

    /**
     * A request has no platform yet, so the platform type is always written as an empty string and
     * no result is stored.
     */
    public static void logRequest() {
        Bundle params = new Bundle();
        params.putString(AdEvents.KEY_PLATFORM_TYPE, "");
        params.putInt(AdEvents.KEY_AD_ACTION, 1);
    }

    public static void logLoaded(String platformType, String result) {
        Bundle params = new Bundle();
        params.putString(AdEvents.KEY_PLATFORM_TYPE, platformType);
        params.putString(AdEvents.KEY_PLATFORM_ID, result);
        params.putInt(AdEvents.KEY_AD_ACTION, 2);
    }

    /**
     * Failure uses code 3, the same number AdEvents uses for a reward.
     */
    public static void logFailed(String platformType, String result) {
        Bundle params = new Bundle();
        params.putString(AdEvents.KEY_PLATFORM_TYPE, platformType);
        params.putString(AdEvents.KEY_PLATFORM_ID, result);
        params.putInt(AdEvents.KEY_AD_ACTION, 3);
    }

    public static void logReward(String platformType, String result, String reward) {
        Bundle params = new Bundle();
        params.putString(AdEvents.KEY_PLATFORM_TYPE, platformType);
        params.putString(AdEvents.KEY_PLATFORM_ID, result);
        params.putInt(AdEvents.KEY_AD_ACTION, 4);
        params.putString(AdEvents.KEY_AD_REWARD, reward);
    }

    /**
     * Here the skip time is stored with putInt, while AdEvents.logSkip stores a long under the
     * same key, so a reader must use the getter that matches the producer.
     */
    public static void logSkip(String platformType, String result, int skipTime) {
        Bundle params = new Bundle();
        params.putString(AdEvents.KEY_PLATFORM_TYPE, platformType);
        params.putString(AdEvents.KEY_PLATFORM_ID, result);
        params.putInt(AdEvents.KEY_AD_ACTION, 5);
        params.putInt(AdEvents.KEY_AD_SKIP_TIME, skipTime);
    }
}
