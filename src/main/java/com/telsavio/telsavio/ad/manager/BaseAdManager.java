/*
 * Shared base for ad managers of one category, selected by the type passed to the constructor. The
 * constructor reads the matching config list from AppConfig.adConfig and turns each entry into an
 * AdPlatform through the subclass's createPlatform. The manager then keeps a cache of loaded
 * AdItems and a list of AdCacheListeners. canLoad throttles loading and caps the cache size,
 * canShowWithPriority limits how deep the cache grows, and the notify methods fan load and change
 * events out to the listeners.
 */
package com.telsavio.telsavio.ad.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telsavio.telsavio.ad.config.AdConstants;
import com.telsavio.telsavio.ad.item.AdItem;
import com.telsavio.telsavio.ad.platform.AdPlatform;
import com.telsavio.telsavio.listener.AdCacheListener;
import com.telsavio.telsavio.listener.IAdShowListener;
import com.telsavio.telsavio.config.model.AdConfigItem;
import com.telsavio.telsavio.setting.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告Manager最基类，用于将通用的方法进行package级别的封装
 */
public abstract class BaseAdManager<T extends AdItem> {
    private int adType;

    /**
     * Raw list of AdPlatform objects built by refreshPlatforms; it is left empty (not null) when
     * there is no config.
     */
    List platforms;
    public List<AdItem> adItems;
    public List<AdCacheListener> listeners;

    /**
     * Set by preload in CachedAdManager and read by canLoad to enforce the 500 ms gap between load
     * rounds.
     */
    long lastLoadTime;

    /**
     * refreshPlatforms runs during super construction, so each subclass's createPlatform runs
     * before the subclass's own constructor body. createPlatform must not rely on fields that the
     * subclass sets itself.
     */
    BaseAdManager(int type) {
        this.adType = type;
        refreshPlatforms();
    }

    /**
     * Returns null when no config has been fetched or when adType is not one of the five category
     * bases; VIDEO_AD_TYPE, for example, falls through to null.
     */
    private List<AdConfigItem> getPlatformConfigs(int adType) {
        if (AppConfig.adConfig == null) {
            return null;
        }
        switch (adType) {
            case AdConstants.COMMON_AD_TYPE:
                return AppConfig.adConfig.getCommonConfigs();
            case AdConstants.EXTRA_AD_TYPE:
                return AppConfig.adConfig.getExtraConfigs();
            case AdConstants.ADX_AD_TYPE:
                return AppConfig.adConfig.getAdxConfigs();
            case AdConstants.NATIVE_AD_TYPE:
                return AppConfig.adConfig.getNativeConfigs();
            case AdConstants.CUSTOM_AD_TYPE:
                return AppConfig.adConfig.getCustomConfigs();
        }
        return null;
    }

    public void refreshPlatforms() {
        // A non-empty list is never rebuilt, so new config only takes effect while the list is
        // still empty.
        if (platforms != null && platforms.size() != 0) {
            return;
        }
        platforms = new ArrayList<>();

        List<AdConfigItem> adConfigItems = getPlatformConfigs(adType);
        if (adConfigItems == null || adConfigItems.size() == 0) {
            return;
        }
        for (AdConfigItem config : adConfigItems) {
            AdPlatform platform = createPlatform(config);
            // createPlatform returns null for unknown types, and those entries are dropped here.
            // contains relies on AdPlatform.equals to skip duplicate entries.
            if (platform != null && !platforms.contains(platform)) {
                platforms.add(platform);
            }
        }
    }

    public abstract AdPlatform createPlatform(AdConfigItem config);

    /**
     * An empty cache triggers a preload and reports false right away, so the first call on a cold
     * cache always returns false.
     */
    public boolean hasReadyAd(@NonNull Context context) {
        if (adItems == null || adItems.size() == 0) {
            preload(context);
            return false;
        }
        for (AdItem item : adItems) {
            if (item.isReady(context)) {
                return true;
            }
        }
        return false;
    }

    public abstract void preload(@NonNull Context context);

    public abstract T getAdItem(@NonNull Context context);

    public boolean canLoad() {
        if (!AppConfig.isAdEnabled()) {
            return false;
        }
        if (platforms == null || platforms.size() == 0) {
            refreshPlatforms();
        }
        if (platforms == null) {
            return false;
        }

        // 距上次加载不足500毫秒时不再加载
        long loadTimePass = System.currentTimeMillis() - lastLoadTime;
        // Example: if the last load started at t=1000 ms, a call at t=1300 ms sees 300 < 500 and
        // refuses.
        if (loadTimePass < 500L) {
            return false;
        }
        // The cache may grow until it reaches AppConfig.maxAdCount items; a null cache always
        // allows loading.
        return adItems == null || adItems.size() < AppConfig.maxAdCount;
    }

    public boolean canShowWithPriority(int priority) {
        if (adItems == null || adItems.size() == 0) {
            return true;
        }

        // Refuses only when priority is at or above the first cached item's priority and the cache
        // already exceeds the limit. Example: first item has priority 2 and limit 3 with 4 items
        // cached; priority 5 is refused and priority 1 is allowed.
        return !(priority >= adItems.get(0).getPriority() && adItems.size() > AppConfig.adConfig.getCacheLimit());
    }


    public void removeAdItem(AdItem item) {
        if (adItems == null) {
            return;
        }
        synchronized (adItems) {
            if (adItems.size() > 0) {
                adItems.remove(item);
            }
        }
    }

    public void show(@NonNull Context context, final IAdShowListener listener) {
        if (!AppConfig.isAdEnabled()) {
            return;
        }
        T adItem = getAdItem(context);
        if (adItem != null) {
            adItem.show(context, listener);
        }
    }

    void notifyAdLoaded(Context context, AdItem item, String type, int priority) {
        if (listeners == null) {
            return;
        }

        // Dispatch goes over a snapshot, so a listener can add or remove listeners from inside its
        // callback without disturbing this loop.
        List<AdCacheListener> tempListeners = new CopyOnWriteArrayList<>(listeners);
        for (AdCacheListener listener : tempListeners) {
            listener.onAdLoaded(context, item, type, priority);
        }
    }

    void notifyAdChanged() {
        if (listeners == null) {
            return;
        }
        List<AdCacheListener> tempListeners = new CopyOnWriteArrayList<>(listeners);
        for (AdCacheListener listener : tempListeners) {
            listener.onCacheChanged();
        }
    }

    public void addListener(AdCacheListener l) {
        if (listeners == null) {
            listeners = Collections.synchronizedList(new ArrayList<AdCacheListener>());
        }
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    public void removeListener(AdCacheListener l) {
        if (listeners == null) {
            return;
        }
        synchronized (listeners) {
            if (listeners.contains(l)) {
                listeners.remove(l);
            }
        }
    }
}
