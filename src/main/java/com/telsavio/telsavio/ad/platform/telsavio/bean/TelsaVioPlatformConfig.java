/*
 * One per-ad entry of the "sceneConfigs" list. It holds the ad id, weight, show delay in minutes,
 * show and click caps, and a start and end day kept as raw strings.
 */
package com.telsavio.telsavio.ad.platform.telsavio.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson fills the fields by reflection using the serialized names; the setters are for building
 * entries in code.
 */
public class TelsaVioPlatformConfig implements Serializable {

    /**
     * 广告id
     */
    @SerializedName("adId")
    private String mAdId;

    /**
     * 权重
     */
    @SerializedName("weight")
    private int mWeight;


    /**
     * 展示延迟，以分钟为单位
     */
    @SerializedName("showDelayMin")
    private double mShowDelayMinute;

    /**
     * 展示次数限制
     */
    @SerializedName("showCountMax")
    private int mShowCountMax = 9999;
    /**
     * 点击次数限制
     */
    @SerializedName("clickCountMax")
    private int mClickCountMax = 9999;
    /**
     * 广告投放开始时间
     */
    @SerializedName("startDay")
    private String mStartDay;

    /**
     * 广告投放结束时间
     */
    @SerializedName("endDay")
    private String mEndDay;

    /**
     * Used by Gson so the field defaults apply to keys the config omits.
     */
    private TelsaVioPlatformConfig() {
    }

    /**
     * Leaves the show delay at 0 and both caps at their 9999 field defaults.
     */
    public TelsaVioPlatformConfig(String adId, int weight, String startDay, String endDay) {
        this.mAdId = adId;
        this.mWeight = weight;
        this.mStartDay = startDay;
        this.mEndDay = endDay;
    }

    public String getAdId() {
        return mAdId;
    }

    public void setAdId(String adId) {
        this.mAdId = adId;
    }

    public int getWeight() {
        return mWeight;
    }

    public void setWeight(int weight) {
        this.mWeight = weight;
    }

    /**
     * A fractional value is allowed: 0.5 means thirty seconds.
     */
    public double getShowDelayMinute() {
        return mShowDelayMinute;
    }

    public void setShowDelayMinute(double showDelayMinute) {
        this.mShowDelayMinute = showDelayMinute;
    }

    /**
     * 9999 when the key is absent. Unlike TelsaVioPushBean, the setter here stores 0 as given
     * instead of turning it into 9999.
     */
    public int getShowCountMax() {
        return mShowCountMax;
    }

    public void setShowCountMax(int showCountMax) {
        this.mShowCountMax = showCountMax;
    }

    public int getClickCountMax() {
        return mClickCountMax;
    }

    public void setClickCountMax(int clickCountMax) {
        this.mClickCountMax = clickCountMax;
    }

    /**
     * Both days are stored as strings; this class neither parses nor checks them.
     */
    public String getStartDay() {
        return mStartDay;
    }

    public void setStartDay(String startDay) {
        this.mStartDay = startDay;
    }

    public String getEndDay() {
        return mEndDay;
    }

    public void setEndDay(String endDay) {
        this.mEndDay = endDay;
    }

}
