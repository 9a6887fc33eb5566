/*
 * Callback contract between ad platforms, managers and their listeners about cache state; only
 * onFailed has a default, so implementers may leave failures unhandled.
 */
package com.telsavio.telsavio.listener;

import android.content.Context;

import com.telsavio.telsavio.ad.item.AdItem;

/**
 * Told by a platform when it has loaded an ad into the cache, and by a manager when its cache
 * changes.
 */
public interface AdCacheListener {

    void onAdLoaded(Context context, AdItem item, String placement, int adCount);

    void onCacheChanged();

    /**
     * A load that failed; the cache is left as it is.
     */
    default void onFailed() {
    }
}
