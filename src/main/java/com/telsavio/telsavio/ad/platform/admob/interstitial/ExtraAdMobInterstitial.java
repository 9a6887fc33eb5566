/*
 * AdMob interstitial that uses the placement and unit id set on the base class when present, else
 * this class's fixed fallbacks.
 */
package com.telsavio.telsavio.ad.platform.admob.interstitial;

import android.text.TextUtils;

public class ExtraAdMobInterstitial extends AdMobInterstitial {

    @Override
    public String getPlacement() {
        // TextUtils.isEmpty treats null and empty alike.
        if (!TextUtils.isEmpty(placement)) {
            return placement;
        }
        return "extra_admob_i";
    }

    @Override
    public String getAdUnitId() {
        if (!TextUtils.isEmpty(adUnitId)) {
            return adUnitId;
        }
        return "YOUR_EXTRA_ADMOB_INTERSTITIAL_UNIT_ID";
    }
}
