/*
 * Persists show and click counts of in-house ads as JSON through AdProvider, one record per
 * platform id and ad id. getAdRecord reads a record, or a zeroed one, and recordShow and
 * recordClick change it and write it back whole. The singleton also holds one shared show listener
 * for the full-screen in-house ad.
 */
package com.telsavio.telsavio.ad.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.telsavio.telsavio.listener.IAdShowListener;
import com.telsavio.telsavio.preference.AdProvider;
import com.telsavio.telsavio.preference.PreferenceKeys;

/**
 * Shows and clicks of each in-house ad, kept per platform id and ad id, and the listener of the
 * in-house ad shown full screen.
 */
public class AdManager2 {

    private static AdManager2 instance;

    private final Gson gson = new Gson();
    /**
     * A single slot: each setShowListener replaces the previous listener for every later in-house
     * ad screen.
     */
    private IAdShowListener showListener;

    /**
     * The context is not used; the one instance is created on the first call.
     */
    public static synchronized AdManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }

    public AdRecord getAdRecord(int platformId, String adId) {
        // Gson returns null for a null string, so a pair never stored yields a new record with
        // zero counts and a last show time of 0.
        AdRecord record = gson.fromJson(AdProvider.getString(keyOf(platformId, adId), null), AdRecord.class);
        return record != null ? record : new AdRecord(platformId, adId);
    }

    /**
     * Pass the record just read with getAdRecord, since the stored JSON is replaced by this object
     * as a whole.
     */
    public void recordShow(AdRecord record) {
        record.showCount++;
        record.lastShowTime = System.currentTimeMillis();
        AdProvider.put(keyOf(record.platformId, record.adId), gson.toJson(record));
    }

    public void recordClick(AdRecord record) {
        record.clickCount++;
        AdProvider.put(keyOf(record.platformId, record.adId), gson.toJson(record));
    }

    public IAdShowListener getShowListener() {
        return showListener;
    }

    public void setShowListener(IAdShowListener showListener) {
        this.showListener = showListener;
    }

    /**
     * For platform 100005 and ad "a1" the key is built from RECORD_PREFIX and "100005_a1".
     */
    private static String keyOf(int platformId, String adId) {
        return PreferenceKeys.buildKey(PreferenceKeys.RECORD_PREFIX, platformId + "_" + adId);
    }

    public static class AdRecord {
        private int platformId;
        private String adId;
        private int showCount;
        private int clickCount;
        private long lastShowTime;

        AdRecord(int platformId, String adId) {
            this.platformId = platformId;
            this.adId = adId;
        }

        public int getShowCount() {
            return showCount;
        }

        public int getClickCount() {
            return clickCount;
        }

        public long getLastShowTime() {
            return lastShowTime;
        }
    }
}
