/*
 * Names a Facebook interstitial source. A configured placement and unit id take precedence;
 * otherwise it uses "common_fb_i" and an empty id.
 */
package com.telsavio.telsavio.ad.platform.interstitial;

import android.text.TextUtils;

public class CommonCustomInterstitial extends FbInterstitialBase {

    @Override
    public String getPlacement() {
        if(!TextUtils.isEmpty(placement)){
            return placement;
        }
        return "common_fb_i";
    }

    @Override
    public String getAdUnitId() {
        if(!TextUtils.isEmpty(adUnitId)){
            return adUnitId;
        }
        // FbInterstitialBase returns early on an empty id, so this source loads nothing until a
        // unit id is configured.
        return "";
    }
}
