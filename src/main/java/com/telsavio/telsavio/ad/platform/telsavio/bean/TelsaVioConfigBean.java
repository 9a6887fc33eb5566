/*
 * Gson-mapped, Serializable top-level config for one platform. It holds an integer platform id, an
 * integer show type, and the list of per-ad entries read from the "sceneConfigs" key.
 */
package com.telsavio.telsavio.ad.platform.telsavio.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TelsaVioConfigBean implements Serializable {
    private static final long serialVersionUID = 5403208217014231126L;


    /**
     * 平台id
     */
    @SerializedName("platformId")
    private int mPlatformId;
    /**
     * Serialized as "showType"; nothing in this class interprets the value.
     */
    @SerializedName("showType")
    private int mShowType;
    /**
     * 广告list
     */
    @SerializedName("sceneConfigs")
    private List<TelsaVioPlatformConfig> mTelsaVioPlatformConfigs;

    /**
     * The list is stored by reference as given, and null is accepted.
     */
    public TelsaVioConfigBean(int platformId, int showType, List<TelsaVioPlatformConfig> telsaVioPlatformConfigs) {
        this.mPlatformId = platformId;
        this.mShowType = showType;
        this.mTelsaVioPlatformConfigs = telsaVioPlatformConfigs;
    }

    public int getPlatformId() {
        return mPlatformId;
    }

    public void setPlatformId(int platformId) {
        this.mPlatformId = platformId;
    }

    public int getShowType() {
        return mShowType;
    }

    public void setShowType(int showType) {
        this.mShowType = showType;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this bean.
     */
    public List<TelsaVioPlatformConfig> getPlafromConfigs() {
        return mTelsaVioPlatformConfigs;
    }

    public void setTelsaVioPlatformConfigs(List<TelsaVioPlatformConfig> telsaVioPlatformConfigs) {
        this.mTelsaVioPlatformConfigs = telsaVioPlatformConfigs;
    }
}
