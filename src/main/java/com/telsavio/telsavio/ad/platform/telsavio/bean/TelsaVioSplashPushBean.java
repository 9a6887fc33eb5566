/*
 * A Serializable payload placed in the launch intent's Bundle under KEY_SPLASH_PUSH_BEAN. It
 * carries the push bean, the skip and countdown values, the platform type and a platform id.
 * TelsaVioSplashAd fills every field, while TelsaVioAdShow leaves the two timings at 0.
 */
package com.telsavio.telsavio.ad.platform.telsavio.bean;

import java.io.Serializable;

public class TelsaVioSplashPushBean implements Serializable {

    /**
     * 0 unless the payload was built by TelsaVioSplashAd.
     */
    private int mSkipTime;

    private int mCountDownTime;

    /**
     * Has to be Serializable for the Bundle to carry it, which TelsaVioPushBean is.
     */
    private TelsaVioPushBean mTelsaVioPushBean;


    /**
     * Filled with the ad item's cache key.
     */
    private String mPlatformType;
    /*
      该广告id权重值
     */
    private int mPlatformId;

    public int getSkipTime() {
        return mSkipTime;
    }

    public void setSkipTime(int skipTime) {
        this.mSkipTime = skipTime;
    }

    public int getCountDownTime() {
        return mCountDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.mCountDownTime = countDownTime;
    }

    public TelsaVioPushBean getTelsaVioPushBean() {
        return mTelsaVioPushBean;
    }

    public void setTelsaVioPushBean(TelsaVioPushBean telsaVioPushBean) {
        this.mTelsaVioPushBean = telsaVioPushBean;
    }

    public String getPlatformType() {
        return mPlatformType;
    }

    public void setPlatformType(String platformType) {
        this.mPlatformType = platformType;
    }

    /**
     * Holds the ad item's getWeight() value, as the field comment says.
     */
    public int getPlatformId() {
        return mPlatformId;
    }

    public void setPlatformId(int platformId) {
        this.mPlatformId = platformId;
    }
}
