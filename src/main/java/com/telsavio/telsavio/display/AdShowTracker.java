/*
 * Keeps two running totals in AdProvider, one for shows and one for clicks, each raised by one per
 * call.
 */
package com.telsavio.telsavio.display;

import android.content.Context;

import com.telsavio.telsavio.preference.AdProvider;

/**
 * Counts the ads opened and clicked through the cache managers.
 */
public class AdShowTracker {

    private static final String KEY_SHOW_COUNT = "telsavio_show_count";
    private static final String KEY_CLICK_COUNT = "telsavio_click_count";

    public static void recordShow(Context context) {
        increment(KEY_SHOW_COUNT);
    }

    public static void recordClick(Context context) {
        increment(KEY_CLICK_COUNT);
    }

    /**
     * Read, add one and write back; a key never written counts from 0.
     */
    private static void increment(String key) {
        AdProvider.putLong(key, AdProvider.getLong(key, 0L) + 1);
    }
}
