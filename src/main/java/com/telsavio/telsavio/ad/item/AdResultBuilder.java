/*
 * Shows a loaded Facebook interstitial and maps its events to the show listener. Display reports
 * onAdClicked, dismissal reports onAdShown, and an error reports onAdError with the Facebook error
 * code. Load, click and impression events are not forwarded.
 */
package com.telsavio.telsavio.ad.item;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.telsavio.telsavio.listener.IAdShowListener;

/**
 * A loaded Facebook interstitial.
 */
public class AdResultBuilder extends AdItem<IAdShowListener, InterstitialAd> {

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
        // Replaces any listener set on this InterstitialAd before, and is installed before show so
        // that display is heard.
        data.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                if (listener != null) {
                    listener.onAdClicked(cacheKey, adUnitId);
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (listener != null) {
                    listener.onAdShown(cacheKey);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null) {
                    // The code passed on is Facebook's own AdError code, not one of the library's.
                    listener.onAdError(cacheKey, adUnitId, adError.getErrorCode());
                }
            }

            // Ignored: the ad is already loaded once it is in the cache.
            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        data.show();
    }
}
