package com.telsavio.telsavio.ad.platform.admob.nativead;

import android.text.TextUtils;

/**
 * AdMob native source that uses the placement and unit id set on the base class when present, else
 * this class's fixed fallbacks.
 */
public class CommonAdMobNative extends AdMobNative {

    @Override
    public String getPlacement() {
        // TextUtils.isEmpty treats null and empty alike.
        if (!TextUtils.isEmpty(placement)) {
            return placement;
        }
        return "common_admob_native";
    }

    @Override
    public String getAdUnitId() {
        if (!TextUtils.isEmpty(adUnitId)) {
            return adUnitId;
        }
        return "YOUR_COMMON_ADMOB_NATIVE_UNIT_ID";
    }
}
