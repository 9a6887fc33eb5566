/*
 * Holds one ad unit exactly as the cloud JSON gives it. Gson binds each field to its key, and the
 * values are read through getters only, so an item does not change after it is built.
 */
package com.telsavio.telsavio.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * One ad unit of a slot, as the cloud config sends it (element of the ad_config lists). The type
 * code (AdConstants.*_TYPE) picks the platform, and the price becomes the loaded ad's cache
 * minutes. For the AdMob, AdX and Unity platforms the weight becomes the cached ad's cache type
 * (AdConstants.PRIMARY_PLATFORM_TYPE for the ads the managers show). For the in-house units
 * (100005, 200005, 400001) the type is also the platform id of telsavio_show_config, and the weight
 * is the platform id that the ads' shows and clicks are counted under, so it is the type as well.
 */
public class AdConfigItem {

    /**
     * Gson fills the fields straight from these keys; a key missing from the JSON leaves its field
     * at 0 or null.
     */
    @SerializedName("type")
    private int type;

    @SerializedName("ad_unit_id")
    private String adUnitId;

    @SerializedName("placement")
    private String placement;

    /**
     * Stored as given; nothing in this class limits it.
     */
    @SerializedName("ad_count")
    private int adCount;

    /**
     * Seconds to wait before loading; negative skips the unit.
     */
    @SerializedName("timeout")
    private int timeout;

    @SerializedName("price")
    private double price;

    @SerializedName("weight")
    private int weight;

    /**
     * SplashAdConfigItem forwards the same arguments in this order.
     */
    public AdConfigItem(int type, String adUnitId, String placement, int adCount, int timeout, double price, int weight) {
        this.type = type;
        this.adUnitId = adUnitId;
        this.placement = placement;
        this.adCount = adCount;
        this.timeout = timeout;
        this.price = price;
        this.weight = weight;
    }

    public int getType() {
        return type;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getPlacement() {
        return placement;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Kept as a double so the config may give fractional values.
     */
    public double getPrice() {
        return price;
    }

    public int getWeight() {
        return weight;
    }
}
