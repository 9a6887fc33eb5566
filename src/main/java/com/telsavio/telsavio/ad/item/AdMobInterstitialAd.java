/*
 * Shows a loaded AdMob interstitial and turns its open and close events into calls on the show
 * listener.
 */
package com.telsavio.telsavio.ad.item;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.telsavio.telsavio.listener.IAdShowListener;

/**
 * A loaded AdMob interstitial.
 */
public class AdMobInterstitialAd extends AdItem<IAdShowListener, InterstitialAd> {

    @Override
    public void load(InterstitialAd data, String adUnitId, String cacheKey, int priority) {
        this.data = data;
        this.adUnitId = adUnitId;
        this.cacheKey = cacheKey;
        this.priority = priority;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public void show(Context context, final IAdShowListener listener) {
        // Set just before showing, so it replaces any listener from an earlier show of the same
        // ad. Opening reports onAdClicked and closing reports onAdShown, each only when a listener
        // was given.
        data.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                if (listener != null) {
                    listener.onAdClicked(cacheKey, adUnitId);
                }
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdShown(cacheKey);
                }
            }
        });
        // Called after the listener is attached, so the open event is not missed.
        data.show();
    }
}
