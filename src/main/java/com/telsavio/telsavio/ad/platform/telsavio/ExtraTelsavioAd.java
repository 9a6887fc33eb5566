/*
 * In-house interstitial source that matches the common one except for its fallback placement
 * "extra_custom_i"; the unit id still defaults to "100001".
 */
package com.telsavio.telsavio.ad.platform.telsavio;

import android.text.TextUtils;

public class ExtraTelsavioAd extends CustomPlatformBase {

    @Override
    public String getPlacement() {
        if(!TextUtils.isEmpty(placement)){
            return placement;
        }
        return "extra_custom_i";
    }

    @Override
    public String getAdUnitId() {
        if(!TextUtils.isEmpty(adUnitId)){
            return adUnitId;
        }
        return "100001";
    }
}
