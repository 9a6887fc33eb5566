/*
 * Base class for one cached ad: it stores the loaded payload, its unit id, its cache key and a
 * priority. Subclasses implement load and show. Readiness is decided from a timestamp kept in
 * shared preferences under KEY_PREFIX plus the cache key, compared against a minimum window of
 * cacheMinutes. Items order themselves by ascending priority through Comparable.
 */
package com.telsavio.telsavio.ad.item;

import android.content.Context;

import com.telsavio.telsavio.ad.config.AdConstants;
import com.telsavio.telsavio.listener.IAdShowListener;
import com.telsavio.telsavio.preference.AdProvider;
import com.telsavio.telsavio.preference.PreferenceKeys;

/**
 * 广告CacheItem基类
 */
public abstract class AdItem<E extends IAdShowListener, T> implements Comparable {

    /**
     * isReady requires this to be non-null, so an item whose load never filled it is never handed
     * out.
     */
    protected T data; // 广告数据

    protected int weight; // 加权buff
    protected int priority; // 广告优先级

    // 广告类型
    private int adType = AdConstants.ADMOB_CACHE_TYPE;

    protected String cacheKey;
    protected String adUnitId;

    protected long timestamp;

    // 本地缓存时间（分钟）
    private double cacheMinutes = 0.15;

    public abstract void load(T data, String adUnitId, String cacheKey, int priority);

    public abstract void show(Context context, E listener);

    /**
     * The raw Comparable casts its argument to AdItem, so comparing against any other type throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return compareByPriority((AdItem) o);
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Returns true only when the cache window since the stored timestamp has passed and the data
     * is present. With no stored timestamp the default 0 makes the elapsed time huge, so the
     * window check passes.
     */
    public boolean isReady(Context context) {
        if (!isExpired()) {
            return false;
        }
        return data != null;
    }

    // 距离上次记录的时间超过缓存时间时返回true
    private boolean isExpired() {
        // Raises any value below 0.15 minutes back to 0.15, so the window is at least 0.15 ×
        // 60000, about 9 seconds. Note that this check also writes the raised value back into the
        // field.
        if (getCacheMinutes() < 0.15) {
            setCacheMinutes(0.15);
        }
        long lastTime = AdProvider.getLong(PreferenceKeys.KEY_PREFIX + getCacheKey(), 0L);
        return System.currentTimeMillis() - lastTime > (long) (getCacheMinutes() * (60 * 1000));
    }

    /**
     * Subtracts one priority from the other, so priority 3 against 5 gives -2 and the lower number
     * sorts first. The subtraction can overflow if the priorities are near the int limits.
     */
    public int compareByPriority(AdItem another) {
        return this.getPriority() - another.getPriority();
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public double getCacheMinutes() {
        return cacheMinutes;
    }

    public void setCacheMinutes(double cacheMinutes) {
        this.cacheMinutes = cacheMinutes;
    }
}
