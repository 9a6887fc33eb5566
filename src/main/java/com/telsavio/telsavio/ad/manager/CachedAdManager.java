/*
 * Adds the load-and-take cycle to BaseAdManager. preload walks every platform, loading it
 * immediately or after its timeout on the main thread, and platforms report back through
 * onAdLoaded, which stores the item and notifies listeners. getAdItem and getCustomAd take one
 * ready item out of the cache under its lock and immediately preload again to refill it. show
 * wraps the caller's listener so that clicks and impressions are recorded before being forwarded.
 */
package com.telsavio.telsavio.ad.manager;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.telsavio.telsavio.ad.config.AdConstants;
import com.telsavio.telsavio.ad.item.AdItem;
import com.telsavio.telsavio.ad.list.CustomAdCacheList;
import com.telsavio.telsavio.ad.platform.AdPlatform;
import com.telsavio.telsavio.display.AdShowTracker;
import com.telsavio.telsavio.listener.AdCacheListener;
import com.telsavio.telsavio.listener.IAdShowListener;
import com.telsavio.telsavio.config.model.AdConfigItem;
import com.telsavio.telsavio.preference.AdProvider;
import com.telsavio.telsavio.preference.PreferenceKeys;
import com.telsavio.telsavio.setting.AppConfig;
import net.syladex.yolocall.base.navigation.MainThread;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 带有缓存机制的广告Manager（继承自BaseAdManager）
 *
 * @param <T> 广告Item类型
 */
public abstract class CachedAdManager<T extends AdItem> extends BaseAdManager<T> implements AdCacheListener {

    /**
     * The main-thread handler used to post delayed platform loads.
     */
    Handler handler;

    public CachedAdManager(int type) {
        super(type);
        handler = MainThread.getMainHandler();
    }

    @Override
    public void preload(final Context context) {
        if (!canLoad()) {
            return;
        }
        // The time is stamped before any load starts, so a nested preload within 500 ms, such as
        // the one from getAdItem, is refused by canLoad.
        lastLoadTime = System.currentTimeMillis();

        List<AdPlatform> temp = new CopyOnWriteArrayList<>(platforms);
        for (final AdPlatform platform : temp) {
            // The platform's ad count is passed as the priority to compare against the head of the
            // cache.
            if (!canShowWithPriority(platform.getAdCount())) {
                continue;
            }

            // A timeout of 0 loads at once and a positive timeout delays the load by that many
            // milliseconds. A negative timeout matches neither branch, so that platform is never
            // loaded.
            if (platform.getTimeout() == 0) {
                platform.loadAd(context, this);
            } else if (platform.getTimeout() > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The limit is checked again when the delayed load runs, because the cache
                        // may have filled during the wait.
                        if (!canShowWithPriority(platform.getAdCount())) {
                            return;
                        }
                        platform.loadAd(context, CachedAdManager.this);
                    }
                }, platform.getTimeout());
            }
        }
    }

    public boolean hasReadyPrimaryAd(Context context) {
        if (adItems == null || adItems.size() == 0) {
            return false;
        }
        for (AdItem item : adItems) {
            if (item.getAdType() == AdConstants.PRIMARY_PLATFORM_TYPE && item.isReady(context)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public T getAdItem(Context context) {
        if (!AppConfig.isAdEnabled()) {
            return null;
        }
        if (adItems == null || adItems.size() == 0) {
            preload(context);
            return null;
        }

        T adItem = null;
        // The same lock that removeAdItem takes is held here; the lock is reentrant, so the nested
        // call inside the loop does not block.
        synchronized (adItems) {
            Iterator<AdItem> it = adItems.iterator();
            while (it.hasNext()) {
                AdItem item = it.next();
                // Only primary-type items (100001) are considered; other types, such as custom
                // items, stay in the cache for getCustomAd.
                if (item.getAdType() != AdConstants.PRIMARY_PLATFORM_TYPE) {
                    continue;
                }

                // The first ready primary item is taken out of the cache and returned. The loop
                // stops right after removeAdItem, so the iterator is not used again after the list
                // changes.
                if (item.isReady(context)) {
                    removeAdItem(item);
                    adItem = (T) item;
                    break;
                } else {
                    // Primary items that are not ready are dropped from the cache rather than kept
                    // for later.
                    it.remove();
                }
            }
            // A refill is requested on every call, whether or not an item was found; canLoad
            // decides whether it actually loads.
            preload(context);
        }

        return adItem;
    }

    @Override
    public void show(Context context, IAdShowListener listener) {
        T adItem = getAdItem(context);
        if (adItem != null) {
            // The wrapper records the click and show and stores the click time before passing
            // events on to the caller.
            adItem.show(context, new InternalAdListener(context, listener));
        }
    }

    T getCustomAd(@NonNull Context context) {
        if (adItems == null || adItems.size() == 0) {
            preload(context);
            return null;
        }
        T adItem = null;
        synchronized (adItems) {
            for (AdItem item : adItems) {
                // Unlike getAdItem, custom items that are not ready are left in the cache instead
                // of removed.
                if (item.getAdType() == AdConstants.CUSTOM_CACHE_TYPE) {
                    if (item.isReady(context)) {
                        removeAdItem(item);
                        adItem = (T) item;
                        break;
                    }
                }
            }
            preload(context);
        }
        return adItem;
    }

    public AdPlatform configurePlatform(AdPlatform platform, AdConfigItem config) {
        if (platform == null || config == null) {
            return null;
        }
        platform.setAdUnitId(config.getAdUnitId());
        // The platform's priority is set to the config's type code, for example 100001 for common
        // AdMob.
        platform.setPriority(config.getType());
        platform.setPlacement(config.getPlacement());
        platform.setAdCount(config.getAdCount());
        platform.setTimeout(config.getTimeout());
        platform.setPrice(config.getPrice());
        platform.setWeight(config.getWeight());
        return platform;
    }

    @Override
    public void onAdLoaded(Context context, AdItem item, String platformType, int placement) {
        if (adItems == null) {
            // The cache is created on first load as a synchronized CustomAdCacheList, which is the
            // object getAdItem locks on.
            adItems = Collections.synchronizedList(new CustomAdCacheList());
        }
        // The same item is not added twice, but listeners are still notified on every callback.
        if (!adItems.contains(item)) {
            adItems.add(item);
        }
        notifyAdLoaded(context, item, platformType, placement);
    }

    @Override
    public void onCacheChanged() {
        notifyAdChanged();
    }

    private class InternalAdListener implements IAdShowListener {

        Context context;
        IAdShowListener listener;

        InternalAdListener(Context context, IAdShowListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onAdClicked(String platformType, String result) {
            AdShowTracker.recordClick(context);

            if (listener != null) {
                listener.onAdClicked(platformType, result);
            }

            // Stores the click time under a key built from KEY_PREFIX and the platform type, after
            // the caller's listener has run.
            AdProvider.putLong(PreferenceKeys.buildKey(PreferenceKeys.KEY_PREFIX, platformType),
                    Long.valueOf(System.currentTimeMillis()));
        }

        @Override
        public void onAdShown(String platformType) {
            AdShowTracker.recordShow(context);

            if (listener != null) {
                listener.onAdShown(platformType);
            }
        }

        @Override
        public void onAdError(String platformType, String result, int placement) {
            if (listener != null) {
                listener.onAdError(platformType, result, placement);
            }
        }
    }
}
