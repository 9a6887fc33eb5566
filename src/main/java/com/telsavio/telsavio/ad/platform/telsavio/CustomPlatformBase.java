/*
 * Loads an in-house ad for this source's priority slot and reports it to the cache listener as a
 * TelsaVioAdShow. fetch goes through the inner CacheLoader, which lazily creates one
 * TelsaVioPlatform, sets a listener on it and calls load. When that platform reports onLoad,
 * notifyLoaded wraps the same platform object together with this source's placement, count,
 * weight, price and priority. Subclasses supply the placement and unit id, and may override
 * notifyLoaded to build a different ad type.
 */
package com.telsavio.telsavio.ad.platform.telsavio;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.telsavio.telsavio.ad.platform.AdPlatform;
import com.telsavio.telsavio.ad.platform.telsavio.bean.TelsaVioAdShow;
import com.telsavio.telsavio.listener.AdCacheListener;
import com.telsavio.telsavio.listener.TelsaVioLoadListener;

public abstract class CustomPlatformBase extends AdPlatform {
    private CacheLoader loader = new CacheLoader();
    /**
     * Created on the first fetch and kept for the life of this source; the wrapped ad is handed
     * this same instance.
     */
    private TelsaVioPlatform cacheLoader;

    CustomPlatformBase() {}

    @Override
    public void fetch(Context context, AdCacheListener loadListener) {
        // getPriority is passed as the position TelsaVioPlatform uses to pick its list of push
        // ads.
        loader.startLoad(context, getPriority(), getAdUnitId(), loadListener);
    }

    /**
     * Protected so a subclass can wrap the loaded platform in another ad type.
     */
    protected void notifyLoaded(@NonNull Context context, TelsaVioPlatform telsaVioPlatform, AdCacheListener loadListener){
        if(telsaVioPlatform == null){
            return;
        }

        TelsaVioAdShow ad = new TelsaVioAdShow();
        ad.load(telsaVioPlatform, getAdUnitId(), getPlacement(), getAdCount());
        ad.setWeight(getWeight());
        // As in the Facebook base, price is stored as the cache lifetime in minutes.
        ad.setCacheMinutes(getPrice());
        ad.setPriority(getPriority());
        if(loadListener != null){
            loadListener.onAdLoaded(context, ad, getPlacement(), getAdCount());
        }
    }

    private class CacheLoader {

        private void startLoad(@NonNull Context context, int priority, String adUnitId, @NonNull AdCacheListener loadListener){
            // The unit id is only checked for emptiness; its value is never passed to the loader.
            if(TextUtils.isEmpty(adUnitId)){
                return;
            }
            // One TelsaVioPlatform is reused across fetches; each fetch replaces its listener, so
            // only the latest caller gets the result.
            if(cacheLoader == null){
                cacheLoader = new TelsaVioPlatform();
            }

            cacheLoader.setLoadListener(new TelsaVioLoadListener() {
                @Override
                public void onLoad() {
                    Log.d("splash==", "getAdPlatformId==" + getPriority() + ";;onLoad==cacheAd");

                    notifyLoaded(context, cacheLoader, loadListener);
                }

                // Failures are not forwarded, so loadListener hears nothing when no ad qualifies.
                @Override
                public void onLoadFailed() {

                }
            });

            // TelsaVioPlatform.load calls the listener before returning, so onAdLoaded can run
            // inside fetch.
            cacheLoader.load(context, priority);
        }

    }

}
