/*
 * Singleton manager for the common ad category, building interstitial, native and adx platforms
 * from config type codes. showAdWithFallback shows a primary ad at once if one is ready. Otherwise
 * it starts a preload and hands retrying to an AdRetryScheduler. The scheduler calls back into
 * onLoadRetry, which shows the ad and stops retrying once a primary ad becomes ready, and into
 * onAdRequested, which falls back to a cached custom ad.
 */
package com.telsavio.telsavio.ad.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telsavio.telsavio.ad.config.AdConstants;
import com.telsavio.telsavio.ad.item.AdItem;
import com.telsavio.telsavio.ad.platform.AdPlatform;
import com.telsavio.telsavio.ad.platform.admob.interstitial.CommonAdMobInterstitial;
import com.telsavio.telsavio.ad.platform.admob.nativead.CommonAdMobNative;
import com.telsavio.telsavio.ad.platform.adx.interstitial.CommonAdxInterstitial;
import com.telsavio.telsavio.ad.platform.interstitial.CommonCustomInterstitial;
import com.telsavio.telsavio.ad.platform.telsavio.CommonTelsavioInterstitial;
import com.telsavio.telsavio.display.AdRetryScheduler;
import com.telsavio.telsavio.listener.IAdShowListener;
import com.telsavio.telsavio.config.model.AdConfigItem;
import com.telsavio.telsavio.setting.AppConfig;

/**
 * 标准级别广告Manager
 */
public class CommonAdManager extends CachedAdManager implements AdRetryScheduler.AdLoadCallback {

    private static CommonAdManager instance;

    public synchronized static CommonAdManager getInstance() {
        if (instance == null) {
            instance = new CommonAdManager();
        }
        return instance;
    }

    /**
     * Holds at most one scheduler at a time; each new request replaces it, and cancelRetry stops
     * it.
     */
    private AdRetryScheduler retryScheduler;

    public CommonAdManager() {
        super(AdConstants.COMMON_AD_TYPE);
    }

    @Override
    public void preload(Context context) {
        super.preload(context);
    }

    /**
     * 根据配置创建不同的对应的AdPlatform对象
     *
     * @param config 配置
     * @return 生成的AdPlatform
     */
    @Override
    public AdPlatform createPlatform(AdConfigItem config) {
        AdPlatform platform;
        switch (config.getType()) {
            case AdConstants.COMMON_ADMOB_TYPE:
                platform = new CommonAdMobInterstitial();
                break;
            case AdConstants.COMMON_CUSTOM_TYPE:
                platform = new CommonCustomInterstitial();
                break;
            case AdConstants.COMMON_TELSAVIO_TYPE:
                platform = new CommonTelsavioInterstitial();
                break;
            case AdConstants.COMMON_ADMOB_NATIVE_TYPE:
                platform = new CommonAdMobNative();
                break;
            case AdConstants.COMMON_ADX_TYPE:
                platform = new CommonAdxInterstitial();
                break;
            default:
                platform = null;
                break;
        }
        // For an unknown type, platform is null, configurePlatform returns null, and
        // refreshPlatforms skips that entry.
        return configurePlatform(platform, config);
    }

    /**
     * 处理标准级别广告显示的入口
     *
     * @param context  上下文
     * @param listener 结果/状态监听器 接口
     */
    public void showAdWithFallback(@NonNull Context context, IAdShowListener listener) {
        // The readiness check only looks at primary-type items, so cached custom ads do not
        // satisfy it.
        if (hasReadyPrimaryAd(context)) {
            show(context, listener);
        } else {
            preload(context);
            // A fresh scheduler is made for each call so it holds the current context.
            if (retryScheduler != null) {
                // The previous scheduler is cancelled first, so two schedulers never retry and
                // show for the same request.
                retryScheduler.cancel();
            }
            retryScheduler = new AdRetryScheduler(context);
            // The configured retry delay and RETRY_DELAY_MS (500) are passed together, with this
            // manager as the callback that receives each retry.
            retryScheduler.schedule(getRetryDelay(), AdConstants.RETRY_DELAY_MS, this, listener);
        }
    }

    public void cancelRetry() {
        if (retryScheduler != null) {
            retryScheduler.cancel();
        }
    }

    private int getRetryDelay() {
        // Seconds; no wait if no config has been loaded yet (ads are off until then).
        if (AppConfig.adConfig == null) {
            return 0;
        }
        return AppConfig.adConfig.getRetryDelay();
    }

    @Override
    public void onLoadRetry(Context context, int retryCount, IAdShowListener listener, AdRetryScheduler scheduler) {
        // Does nothing until a primary ad is ready; then it shows that ad and disables further
        // retries so it is shown only once.
        if (hasReadyPrimaryAd(context)) {
            show(context, listener);
            scheduler.setRetryEnabled(false);
        }
    }

    @Override
    public void onAdRequested(Context context, IAdShowListener listener) {
        if (hasReadyPrimaryAd(context)) {
            show(context, listener);
            return;
        }

        // The custom ad is shown with the caller's listener directly, not through show, so
        // InternalAdListener's click and show recording does not apply to it.
        AdItem adItem = getCustomAd(context);
        if (adItem != null) {
            adItem.show(context, listener);
        }
    }
}
