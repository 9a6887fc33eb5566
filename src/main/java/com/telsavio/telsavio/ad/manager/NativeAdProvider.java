/*
 * Passes AdConstants.ADX_AD_TYPE to CachedAdManager, so each subclass caches that single type
 * group.
 */
package com.telsavio.telsavio.ad.manager;

import com.telsavio.telsavio.ad.config.AdConstants;

/**
 * Cache manager of the rewarded video units: the 3000xx group of the config (AdConfig video ads;
 * 300001 AdMob, 300002 Unity). The subclass makes their platforms.
 */
public abstract class NativeAdProvider extends CachedAdManager {

    public NativeAdProvider() {
        super(AdConstants.ADX_AD_TYPE);
    }
}
