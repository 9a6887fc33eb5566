package net.syladex.yolocall.base.cache;

/**
 * Key prefixes of the base layer's entries in {@link YoloCache}.
 */
public class StorageKeys {
    /** Followed by an image URL; the value is the path of its downloaded file. */
    public static final String imgCachePrefix = "sp_key_base_img_cache_";
}
