/*
 * Holds the ad section of the cloud config, which Gson fills from the "ad_config" object that
 * CloudConfigResponse exposes through getAdCloudConfigBean. Each field maps one JSON key to a list
 * of placement items or a single number. The splash list uses its own item type, and the push and
 * show lists use TelsaVio bean types. Fields stay null, or 0 for the delay, when the JSON lacks
 * their key. The getters return the stored lists themselves, so callers must check for null, and
 * their edits change the config.
 */
package net.syladex.yolocall.common.cloud.server.response;

import com.google.gson.annotations.SerializedName;
import com.telsavio.telsavio.ad.platform.telsavio.bean.TelsaVioConfigBean;
import com.telsavio.telsavio.ad.platform.telsavio.bean.TelsaVioPushBean;
import com.telsavio.telsavio.config.model.AdConfigItem;
import com.telsavio.telsavio.config.bean.SplashAdConfigItem;

import java.util.ArrayList;
import java.util.List;

public class AdCloudConfigBean {

    /**
     * Stays 0 when the key is absent; the unit is set by whatever reads it, not here.
     */
    @SerializedName("ad_show_min_delay_time")
    private int adShowMinDelayTime;

    /**
     * Null, not empty, when the JSON has no such key; the same holds for every list below.
     */
    @SerializedName("credit_ad_cloud")
    private ArrayList<AdConfigItem> creditAdList = null;

    @SerializedName("call_ad_cloud")
    private ArrayList<AdConfigItem> callAdList = null;

    @SerializedName("video_ad_cloud")
    private ArrayList<AdConfigItem> videoAdList = null;

    // 闪屏单独一个类型
    @SerializedName("splash_ad_cloud")
    private ArrayList<SplashAdConfigItem> splashAdList = null;

    /**
     * Native and encourage placements share the AdConfigItem type with credit, call and video, so
     * their items are read with one shape.
     */
    @SerializedName ("native_ad_cloud")
    private ArrayList<AdConfigItem> nativeAdList = null;

    @SerializedName ("encourage_ad_cloud")
    private ArrayList<AdConfigItem> encourageAdList = null;

    /**
     * Declared as List, so Gson builds its default list type here, while setters accept any List
     * implementation.
     */
    @SerializedName("app_push_config")
    private List<TelsaVioPushBean> appPushConfigs = null;

    @SerializedName("telsavio_show_config")
    private List<TelsaVioConfigBean> telsavioShowConfigs = null;

    public int getAdShowMinDelayTime() {
        return adShowMinDelayTime;
    }

    public void setAdShowMinDelayTime(int adShowMinDelayTime) {
        this.adShowMinDelayTime = adShowMinDelayTime;
    }

    /**
     * Returns the field itself, not a copy; adding or removing items changes this bean.
     */
    public ArrayList<AdConfigItem> getCreditAdList() {
        return creditAdList;
    }

    public void setCreditAdList(ArrayList<AdConfigItem> creditAdList) {
        this.creditAdList = creditAdList;
    }

    public ArrayList<AdConfigItem> getCallAdList() {
        return callAdList;
    }

    public void setCallAdList(ArrayList<AdConfigItem> callAdList) {
        this.callAdList = callAdList;
    }

    public ArrayList<AdConfigItem> getVideoAdList() {
        return videoAdList;
    }

    public void setVideoAdList(ArrayList<AdConfigItem> videoAdList) {
        this.videoAdList = videoAdList;
    }

    /**
     * Same shape as the other list getters, but with SplashAdConfigItem elements.
     */
    public ArrayList<SplashAdConfigItem> getSplashAdList() {
        return splashAdList;
    }

    public void setSplashAdList(ArrayList<SplashAdConfigItem> splashAdList) {
        this.splashAdList = splashAdList;
    }

    public ArrayList<AdConfigItem> getNativeAdList() {
        return nativeAdList;
    }

    public void setNativeAdList(ArrayList<AdConfigItem> nativeAdList) {
        this.nativeAdList = nativeAdList;
    }

    public ArrayList<AdConfigItem> getEncourageAdList() {
        return encourageAdList;
    }

    public void setEncourageAdList(ArrayList<AdConfigItem> encourageAdList) {
        this.encourageAdList = encourageAdList;
    }

    /**
     * May return null when the JSON has no app_push_config key.
     */
    public List<TelsaVioPushBean> getAppPushConfigs() {
        return appPushConfigs;
    }

    public void setAppPushConfigs(List<TelsaVioPushBean> appPushConfigs) {
        this.appPushConfigs = appPushConfigs;
    }

    public List<TelsaVioConfigBean> getTelsavioShowConfigs() {
        return telsavioShowConfigs;
    }

    public void setTelsavioShowConfigs(List<TelsaVioConfigBean> telsavioShowConfigs) {
        this.telsavioShowConfigs = telsavioShowConfigs;
    }
}
