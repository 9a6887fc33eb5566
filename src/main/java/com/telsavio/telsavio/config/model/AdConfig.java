/*
 * Holds the five lists of ad units that the app sets, with the minimum show delay. The getters
 * hand each list out under its type group name, and also give a fixed cache limit and the retry
 * delay taken from adShowMinDelayTime.
 */
package com.telsavio.telsavio.config.model;

import com.telsavio.telsavio.ad.config.AdConstants;

import java.util.List;

/**
 * The ad units of each slot, as the app hands them to AppConfig.apply. The managers read them by
 * their type group: credit ads are the common group (1000xx), call ads the extra group (2000xx),
 * video ads the 3000xx group (AdConstants.ADX_AD_TYPE: 300001 AdMob, 300002 Unity), native ads
 * the native group (4000xx), encourage ads the custom group (5000xx).
 */
public class AdConfig {

    /**
     * Each list stays null until its setter is called, and the matching getter then returns null.
     */
    private List<AdConfigItem> videoAds;
    private List<AdConfigItem> nativeAds;
    private List<AdConfigItem> creditAds;
    private List<AdConfigItem> callAds;
    private List<AdConfigItem> encourageAds;

    /**
     * Seconds a common ad may be waited for before the in-house ad is shown instead.
     */
    private int adShowMinDelayTime;

    public void setVideoAds(List<AdConfigItem> videoAds) {
        this.videoAds = videoAds;
    }

    public void setNativeAds(List<AdConfigItem> nativeAds) {
        this.nativeAds = nativeAds;
    }

    public void setCreditAds(List<AdConfigItem> creditAds) {
        this.creditAds = creditAds;
    }

    public void setCallAds(List<AdConfigItem> callAds) {
        this.callAds = callAds;
    }

    public void setEncourageAds(List<AdConfigItem> encourageAds) {
        this.encourageAds = encourageAds;
    }

    public void setAdShowMinDelayTime(int adShowMinDelayTime) {
        this.adShowMinDelayTime = adShowMinDelayTime;
    }

    /**
     * Credit ads are served as the common group.
     */
    public List<AdConfigItem> getCommonConfigs() {
        return creditAds;
    }

    /**
     * Call ads are served as the extra group.
     */
    public List<AdConfigItem> getExtraConfigs() {
        return callAds;
    }

    /**
     * Video ads are served as the AdX type group.
     */
    public List<AdConfigItem> getAdxConfigs() {
        return videoAds;
    }

    public List<AdConfigItem> getNativeConfigs() {
        return nativeAds;
    }

    /**
     * Encourage ads are served as the custom group.
     */
    public List<AdConfigItem> getCustomConfigs() {
        return encourageAds;
    }

    /**
     * Cached ads beyond which a load of no better priority is skipped.
     */
    public int getCacheLimit() {
        // A fixed constant; no field of the config changes it.
        return AdConstants.PLATFORM_COUNT;
    }

    /**
     * The seconds in adShowMinDelayTime, or 0 when it was never set.
     */
    public int getRetryDelay() {
        return adShowMinDelayTime;
    }
}
