/*
 * Holds one ad's display content, its click targets and its delivery limits. The fields with
 * @SerializedName come from JSON keys such as "pushTitle" and "landingUrl". Weight, show delay,
 * days, caps and platform type have no annotation, so Gson would only match them by their Java
 * field names; otherwise they are set through setters. The natural order is by weight, which is
 * what keeps TelsavioAdCacheList sorted.
 */
package com.telsavio.telsavio.ad.platform.telsavio.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Comparable only on weight, so two different ads with equal weight compare as 0.
 */
public class TelsaVioPushBean implements Serializable, Comparable<TelsaVioPushBean> {
    /**
     * Shares its serialVersionUID value with TelsaVioConfigBean; changing the fields of either class
     * calls for a new value in that class.
     */
    private static final long serialVersionUID = 5403208217014231126L;


    /**
     * 推送id
     */
    @SerializedName("pushId")
    private int mPushId;
    /**
     * 推送类型
     */
    @SerializedName("pushType")
    private int mPushType;
    /**
     * 名字
     */
    @SerializedName("pushTitle")
    private String mPushName;
    /**
     * 原图地址，全图
     */
    @SerializedName("pushImageUrl")
    private String mPushImageUrl;
    /**
     * 小图地址
     */
    @SerializedName("pushSmallImageUrl")
    private String mPushSmallImageUrl;
    /**
     * logo
     */
    @SerializedName("pushLogoUrl")
    private String mPushLogoUrl;
    /**
     * 包名
     */
    @SerializedName("pushPackageName")
    private String packageName;
    /**
     * 点击地址
     */
    @SerializedName("landingUrl")
    private String clickUrl;
    /**
     * 按钮描述
     */
    @SerializedName("btnDesc")
    private String btnDesc;
    /**
     * 描述
     */
    @SerializedName("pushDesc")
    private String mPushDesc;
    /**
     * 广告Id
     */
    @SerializedName("adId")
    private String mAdId;
    /**
     * 权重
     */
    private int mWeight;

    /**
     * 展示延迟，以分钟为单位
     */
    private double showDelayMinute;
    /**
     * 开始投放时间
     */
    private String mStartDay;

    /**
     * 结束投放时间
     */
    private String mEndDay;


    /**
     * 落地页地址
     */
    @SerializedName("landingTargetUrl")
    private String mPushLandingTargetUrl;


    /**
     * 展示次数限制，0 视为不限制
     */
    private int mShowCountMax = 9999;
    /**
     * 点击次数限制，0 视为不限制
     */
    private int mClickCountMax = 9999;

    /**
     * Set from the owning ad item's cache key just before an ad activity is launched.
     */
    private String mPlatformType;


    public int getPushId() {
        return mPushId;
    }

    public void setPushId(int pushId) {
        this.mPushId = pushId;
    }

    /**
     * Used with the ad item's weight to look up the AdManager2 record, and passed to every
     * AdEvents call.
     */
    public String getAdId() {
        return mAdId;
    }

    public void setAdId(String adId) {
        this.mAdId = adId;
    }

    public int getPushType() {
        return mPushType;
    }

    public void setPushType(int pushType) {
        this.mPushType = pushType;
    }

    /**
     * Read from the "pushTitle" key and shown as the native card's title.
     */
    public String getPushName() {
        return mPushName;
    }

    public void setPushName(String pushName) {
        this.mPushName = pushName;
    }

    public String getPushImageUrl() {
        return mPushImageUrl;
    }

    public void setPushImageUrl(String pushImageUrl) {
        this.mPushImageUrl = pushImageUrl;
    }

    /**
     * This URL feeds the native card's content image, while the full-image URL keys the splash
     * image's cached file path.
     */
    public String getPushSmallImageUrl() {
        return mPushSmallImageUrl;
    }

    public void setPushSmallImageUrl(String pushSmallImageUrl) {
        this.mPushSmallImageUrl = pushSmallImageUrl;
    }

    public String getPushLogoUrl() {
        return mPushLogoUrl;
    }

    public void setPushLogoUrl(String pushLogoUrl) {
        this.mPushLogoUrl = pushLogoUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getBtnDesc() {
        return btnDesc;
    }

    public void setBtnDesc(String btnDesc) {
        this.btnDesc = btnDesc;
    }

    public String getPushDesc() {
        return mPushDesc;
    }

    public void setPushDesc(String pushDesc) {
        this.mPushDesc = pushDesc;
    }

    /**
     * Weight decides the order in TelsavioAdCacheList; with no JSON key of its own it is usually
     * filled through this setter.
     */
    public int getWeight() {
        return mWeight;
    }

    public void setWeight(int weight) {
        this.mWeight = weight;
    }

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

    /**
     * In minutes, and may be fractional.
     */
    public double getShowDelayMinute() {
        return showDelayMinute;
    }

    public void setShowDelayMinute(double showDelayMinute) {
        this.showDelayMinute = showDelayMinute;
    }

    public String getPushLandingTargetUrl() {
        return mPushLandingTargetUrl;
    }

    public void setPushLandingTargetUrl(String pushLandingTargetUrl) {
        this.mPushLandingTargetUrl = pushLandingTargetUrl;
    }

    public int getShowCountMax() {
        return mShowCountMax;
    }

    /**
     * 0 is stored as 9999, which makes 0 mean no limit. For example, 0 becomes 9999, 5 stays 5,
     * and a negative value is stored unchanged.
     */
    public void setShowCountMax(int showCountMax) {
        this.mShowCountMax = showCountMax == 0 ? 9999 : showCountMax;
    }

    public int getClickCountMax() {
        return mClickCountMax;
    }

    /**
     * Same mapping as setShowCountMax: 0 becomes 9999.
     */
    public void setClickCountMax(int clickCountMax) {
        this.mClickCountMax = clickCountMax == 0 ? 9999 : clickCountMax;
    }

    public String getPlatformType() {
        return mPlatformType;
    }

    public void setPlatformType(String platformType) {
        this.mPlatformType = platformType;
    }

    @Override
    public int compareTo(@NonNull TelsaVioPushBean telsaVioPushBean) {
        // A negative result puts this bean first. For example, weights 3 and 5 give -2, so the
        // weight-3 bean sorts ahead and lists are ascending by weight.
        int weightDv = getWeight() - telsaVioPushBean.getWeight();

        return weightDv;
    }
}
