/*
 * Singleton manager for the extra ad category. It maps extra type codes (200001 to 200009) to
 * platform classes and inherits all caching and loading from CachedAdManager. It shows ads through
 * the plain cached show path, with no retry or fallback.
 */
package com.telsavio.telsavio.ad.manager;

import android.content.Context;

import com.telsavio.telsavio.ad.config.AdConstants;
import com.telsavio.telsavio.ad.platform.AdPlatform;
import com.telsavio.telsavio.ad.platform.admob.interstitial.ExtraAdMobInterstitial;
import com.telsavio.telsavio.ad.platform.admob.nativead.ExtraAdMobNative;
import com.telsavio.telsavio.ad.platform.adx.interstitial.ExtraAdxInterstitial;
import com.telsavio.telsavio.ad.platform.interstitial.ExtraCustomInterstitial;
import com.telsavio.telsavio.ad.platform.telsavio.ExtraTelsavioAd;
import com.telsavio.telsavio.listener.IAdShowListener;
import com.telsavio.telsavio.config.model.AdConfigItem;

/**
 * Extra级别广告Manager
 */
public class ExtraAdManager extends CachedAdManager {

    private static ExtraAdManager instance;

    public synchronized static ExtraAdManager getInstance() {
        if (instance == null) {
            instance = new ExtraAdManager();
        }
        return instance;
    }

    public ExtraAdManager() {
        super(AdConstants.EXTRA_AD_TYPE);
    }

    /**
     * 根据配置创建不同的对应的AdPlatform对象 (Extra级别广告)
     *
     * @param config 配置
     * @return 生成的AdPlatform
     */
    @Override
    public AdPlatform createPlatform(AdConfigItem config) {
        AdPlatform platform;
        // Adx native (200010) has no case here, so a config with that type yields no platform.
        switch (config.getType()) {
            case AdConstants.EXTRA_ADMOB_TYPE:
                platform = new ExtraAdMobInterstitial();
                break;
            case AdConstants.EXTRA_CUSTOM_TYPE:
                platform = new ExtraCustomInterstitial();
                break;
            case AdConstants.EXTRA_TELSAVIO_TYPE:
                platform = new ExtraTelsavioAd();
                break;
            case AdConstants.EXTRA_ADMOB_NATIVE_TYPE:
                platform = new ExtraAdMobNative();
                break;
            case AdConstants.EXTRA_ADX_TYPE:
                platform = new ExtraAdxInterstitial();
                break;
            default:
                platform = null;
                break;
        }
        return configurePlatform(platform, config);
    }

    /**
     * 处理Extra级别广告显示的入口
     *
     * @param context  上下文
     * @param listener 结果/状态监听器 接口
     */
    public void showAdDirect(Context context, IAdShowListener listener) {
        // Shows a ready primary ad if the cache has one; otherwise nothing is shown, and getAdItem
        // only triggers a refill.
        show(context, listener);
    }
}
