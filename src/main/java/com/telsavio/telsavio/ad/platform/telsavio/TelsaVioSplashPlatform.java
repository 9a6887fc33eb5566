/*
 * Splash source that follows the base loading path but copies this object's show and click counts
 * into each splash ad it builds. The counts are read only when a load is reported, so setShowCount
 * and setClickCount must be called before fetch to affect the next ad.
 */
package com.telsavio.telsavio.ad.platform.telsavio;

import android.content.Context;
import android.text.TextUtils;

import com.telsavio.telsavio.ad.platform.telsavio.bean.TelsaVioSplashAd;
import com.telsavio.telsavio.listener.AdCacheListener;

/**
 * Same fallbacks as CommonTelsavioInterstitial, but the cached item is a splash ad that also carries
 * show and click counts.
 */
public class TelsaVioSplashPlatform extends CustomPlatformBase {
    /**
     * Both counts stay at zero until their setters are called.
     */
    private int showCount;
    private int clickCount;


    @Override
    public String getPlacement() {
        if(!TextUtils.isEmpty(placement)){
            return placement;
        }
        return "common_custom_i";
    }

    @Override
    public String getAdUnitId() {
        if(!TextUtils.isEmpty(adUnitId)){
            return adUnitId;
        }
        return "100001";
    }

    /**
     * Overrides the base so the listener gets a TelsaVioSplashAd instead of a TelsaVioAdShow.
     */
    @Override
    protected void notifyLoaded(Context context, TelsaVioPlatform platform, AdCacheListener loadListener) {
        if(platform == null){
            return;
        }

        TelsaVioSplashAd splashAd = new TelsaVioSplashAd();
        // Show and click counts are read at this moment, after the unit id, placement and ad
        // count.
        splashAd.setupSplash(platform, getAdUnitId(), getPlacement(), getAdCount(), getShowCount(), getClickCount());
        // Weight, price as cache minutes, and priority are set the same way as in the base
        // wrapper.
        splashAd.setWeight(getWeight());
        splashAd.setCacheMinutes(getPrice());
        splashAd.setPriority(getPriority());
        if(loadListener != null){
            loadListener.onAdLoaded(context, splashAd, getPlacement(), getAdCount());
        }
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }
}
