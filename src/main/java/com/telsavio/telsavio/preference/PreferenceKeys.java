/*
 * Key prefixes for AdProvider entries; each full key is a prefix directly followed by a name, so
 * each kind of entry has its own key space.
 */
package com.telsavio.telsavio.preference;

/**
 * Keys of the ad library's preferences (AdProvider).
 */
public class PreferenceKeys {

    /**
     * Time an ad of a placement last opened; the key is this prefix plus the placement.
     */
    public static final String KEY_PREFIX = "telsavio_ad_time_";

    /**
     * A clicked in-house ad whose package install is watched.
     */
    public static final String OBSERVE_PREFIX = "telsavio_observe_";

    /**
     * File of a downloaded ad image; the key is this prefix plus the image URL.
     */
    public static final String IMAGE_PATH_PREFIX = "telsavio_image_path_";

    /**
     * Show and click counts of one in-house ad on one platform.
     */
    public static final String RECORD_PREFIX = "telsavio_record_";

    /**
     * Plain concatenation with no separator: buildKey(KEY_PREFIX, "home") gives
     * "telsavio_ad_time_home".
     */
    public static String buildKey(String prefix, String name) {
        return prefix + name;
    }
}
