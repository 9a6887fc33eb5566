/*
 * Adx interstitial that returns the placement and unit id set on the base class when non-empty,
 * otherwise this class's own fixed fallbacks.
 */
package com.telsavio.telsavio.ad.platform.adx.interstitial;

import android.text.TextUtils;

public class CommonAdxInterstitial extends AdxInterstitial {

    @Override
    public String getPlacement() {
        if (!TextUtils.isEmpty(placement)) {
            return placement;
        }
        return "common_adx_i";
    }

    @Override
    public String getAdUnitId() {
        if (!TextUtils.isEmpty(adUnitId)) {
            return adUnitId;
        }
        return "";
    }
}
