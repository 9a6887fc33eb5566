/*
 * Adds no fields; it only gives splash units their own type while using the AdConfigItem
 * constructor.
 */
package com.telsavio.telsavio.config.bean;

import com.telsavio.telsavio.config.model.AdConfigItem;

/**
 * A splash ad unit of the cloud config (splash_ad_cloud); same fields as the other ad units.
 */
public class SplashAdConfigItem extends AdConfigItem {

    public SplashAdConfigItem(int type, String adUnitId, String placement, int adCount, int timeout, double price, int weight) {
        super(type, adUnitId, placement, adCount, timeout, price, weight);
    }
}
