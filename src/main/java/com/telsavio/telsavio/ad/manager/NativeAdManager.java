/*
 * Singleton manager for native ads, built from native type codes but backed by the extra-level
 * platform classes. showNativeAd takes a cached item through the inherited getAdItem and renders
 * it into the supplied container.
 */
package com.telsavio.telsavio.ad.manager;

import android.content.Context;
import android.view.ViewGroup;

import com.telsavio.telsavio.ad.config.AdConstants;
import com.telsavio.telsavio.ad.item.ViewAdItem;
import com.telsavio.telsavio.ad.platform.AdPlatform;
import com.telsavio.telsavio.ad.platform.admob.nativead.ExtraAdMobNative;
import com.telsavio.telsavio.ad.platform.telsavio.ExtraTelsavioAd;
import com.telsavio.telsavio.listener.IAdShowListener;
import com.telsavio.telsavio.config.model.AdConfigItem;

/**
 * 原生广告Manager
 */
public class NativeAdManager extends CachedAdManager {

    private static NativeAdManager instance;

    public static NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    public NativeAdManager() {
        super(AdConstants.NATIVE_AD_TYPE);
    }

    /**
     * 根据配置创建不同的对应的AdPlatform对象 (原生广告)
     *
     * @param config 配置
     * @return 生成的AdPlatform
     */
    @Override
    public AdPlatform createPlatform(AdConfigItem config) {
        AdPlatform platform;
        // Only NATIVE_ADMOB_TYPE and NATIVE_TELSAVIO_TYPE produce platforms; any other type is
        // dropped by refreshPlatforms.
        switch (config.getType()) {
            case AdConstants.NATIVE_ADMOB_TYPE:
                platform = new ExtraAdMobNative();
                break;
            case AdConstants.NATIVE_TELSAVIO_TYPE:
                platform = new ExtraTelsavioAd();
                break;
            default:
                platform = null;
                break;
        }
        return configurePlatform(platform, config);
    }

    /**
     * 处理原生广告显示的入口
     *
     * @param context 上下文
     * @param containerView 广告的容器控件
     * @param listener 结果/状态监听器 接口
     */
    public void showNativeAd(Context context, ViewGroup containerView, IAdShowListener listener) {
        // The cast assumes every primary item in this cache is a ViewAdItem; any other item type
        // would throw ClassCastException here.
        ViewAdItem adItem = (ViewAdItem) getAdItem(context);
        if (adItem != null) {
            adItem.showView(context, containerView, listener);
        }
    }
}
