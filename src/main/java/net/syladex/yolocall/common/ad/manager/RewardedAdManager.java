/*
 * Runs rewarded video ads as a single shared NativeAdProvider: createPlatform turns config entries
 * into AdMob or Unity rewarded platforms, hasReadyAd checks and prunes the cached ad items, and
 * show plays one of them. show wraps the caller's listener so video events reach it only when it
 * implements IAdVideoShowListener. A reward or a finished showing drops the used item and starts a
 * new preload. The inherited adItems list is the state these paths share.
 */
package net.syladex.yolocall.common.ad.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telsavio.telsavio.ad.item.AdItem;
import com.telsavio.telsavio.ad.manager.NativeAdProvider;
import com.telsavio.telsavio.ad.platform.AdPlatform;
import com.telsavio.telsavio.ad.platform.admob.rewarded.AdMobRewardedVideo;
import com.telsavio.telsavio.config.model.AdConfigItem;
import com.telsavio.telsavio.listener.IAdShowListener;
import com.telsavio.telsavio.listener.IAdVideoShowListener;

import java.util.Iterator;

import net.syladex.yolocall.common.ad.unity.reward.UnityRewardPlatform;

public class RewardedAdManager extends NativeAdProvider {

    private static RewardedAdManager instance;

    private RewardedAdManager() {

    }

    public static synchronized RewardedAdManager getInstance() {
        if (instance == null) {
            instance = new RewardedAdManager();
        }

        return instance;
    }

    @Override
    public AdPlatform createPlatform(AdConfigItem configItem) {
        // Codes 300001 and 300002 are the only ones handled; anything else returns null before any
        // setter runs.
        AdPlatform item = null;
        switch (configItem.getType()) {
            case 300001:
                item = new AdMobRewardedVideo();
                break;
            case 300002:
                item = new UnityRewardPlatform();
                break;
            default:
                item = null;
        }

        if (item == null) {
            return null;
        }

        // Copies the config entry onto the platform field by field; the priority is taken from the
        // type code itself, so a Unity entry gets priority 300002.
        item.setAdUnitId(configItem.getAdUnitId());
        item.setPlacement(configItem.getPlacement());
        item.setPriority(configItem.getType());
        item.setAdCount(configItem.getAdCount());
        item.setTimeout(configItem.getTimeout());
        item.setPrice(configItem.getPrice());
        item.setWeight(configItem.getWeight());

        return item;
    }

    @Override
    public boolean hasReadyAd(@NonNull Context context) {
        // A null or empty cache means nothing is ready.
        if (adItems == null || adItems.size() == 0) {
            return false;
        }

        // Scans in order and stops at the first ready item, removing every item checked before it
        // that was not ready. For [A not ready, B ready, C], A is dropped, true is returned and C
        // is never checked; if none is ready the list ends empty and false is returned.
        for (Iterator<AdItem> iterator = adItems.iterator(); iterator.hasNext(); ) {
            AdItem adItem = iterator.next();
            if (adItem.isReady(context)) {
                return true;
            }

            iterator.remove();
        }

        return false;
    }

    @Override
    public void show(Context context, IAdShowListener listener) {
        // When getAdItem finds nothing, nothing is shown and the listener gets no callback.
        AdItem item = getAdItem(context);
        if (item != null) {
            item.show(context, new IAdVideoShowListener() {
                @Override
                public void onVideoStart(String placement, String id) {
                    // Video callbacks are forwarded only to listeners that also implement
                    // IAdVideoShowListener; plain listeners still get clicks, shows and errors.
                    if (listener != null && listener instanceof IAdVideoShowListener) {
                        ((IAdVideoShowListener)listener).onVideoStart(placement, id);
                    }
                }

                @Override
                public void onVideoReward() {
                    if (listener != null && listener instanceof IAdVideoShowListener) {
                        ((IAdVideoShowListener)listener).onVideoReward();
                    }
                    // After a reward the used item leaves the cache and a preload refills it.
                    removeAdItem(item);
                    preload(context);
                }

                @Override
                public void onAdClicked(String placement, String id) {
                    if (listener != null) {
                        listener.onAdClicked(placement, id);
                    }
                }

                @Override
                public void onAdShown(String placement) {
                    if (listener != null) {
                        listener.onAdShown(placement);
                    }
                    // The same cleanup runs when the ad reports it was shown, so the item is
                    // dropped even when no reward was earned.
                    removeAdItem(item);
                    preload(context);
                }

                @Override
                public void onAdError(String placement, String id, int errorCode) {
                    // Errors are only forwarded; the item stays in the cache and no preload
                    // starts.
                    if (listener != null) {
                        listener.onAdError(placement, id, errorCode);
                    }
                }
            });
        }

    }
}
