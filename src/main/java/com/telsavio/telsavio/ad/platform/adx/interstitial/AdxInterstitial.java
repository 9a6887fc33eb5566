/*
 * Loads a publisher (doubleclick) interstitial and reports it to the caller's AdCacheListener,
 * wrapped in an AdxInterstitialAd. fetch hands the resolved unit id to AdxInterstitialLoader,
 * which creates the ad, attaches a listener and sends a default PublisherAdRequest. onAdLoaded
 * then leads to deliverAd, and failed loads produce no listener call.
 */
package com.telsavio.telsavio.ad.platform.adx.interstitial;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.telsavio.telsavio.ad.item.AdxInterstitialAd;
import com.telsavio.telsavio.ad.platform.AdPlatform;
import com.telsavio.telsavio.listener.AdCacheListener;

/**
 * The package-private constructor limits subclasses to this package.
 */
public abstract class AdxInterstitial extends AdPlatform {

    private AdxInterstitialLoader loader;

    AdxInterstitial() {
        loader = new AdxInterstitialLoader();
    }

    @Override
    public void fetch(Context context, AdCacheListener listener) {
        loader.startLoad(context, getAdUnitId(), listener);
    }

    /**
     * Skips a null ad; weight, price and priority go into the item's ad type, cache minutes and
     * weight.
     */
    private void deliverAd(@NonNull Context context, PublisherInterstitialAd interstitialAd, AdCacheListener listener) {
        if (interstitialAd == null) {
            return;
        }
        AdxInterstitialAd interstitial = new AdxInterstitialAd();
        interstitial.load(interstitialAd, getAdUnitId(), getPlacement(), getAdCount());
        interstitial.setAdType(getWeight());
        interstitial.setCacheMinutes(getPrice());
        interstitial.setWeight(getPriority());
        if (listener != null) {
            listener.onAdLoaded(context, interstitial, getPlacement(), getAdCount());
        }
    }

    private class AdxInterstitialLoader {

        private void startLoad(Context context, String adUnitId, @NonNull AdCacheListener listener) {
            // A null or empty unit id returns before any ad object exists, so no callback of any
            // kind reaches the listener.
            if (TextUtils.isEmpty(adUnitId)) {
                return;
            }
            // A new ad object per fetch; the listener captures this call's context and listener.
            PublisherInterstitialAd interstitialAd = new PublisherInterstitialAd(context);
            interstitialAd.setAdUnitId(adUnitId);
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    deliverAd(context, interstitialAd, listener);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }
            });
            sendRequest(interstitialAd);
        }

        private void sendRequest(PublisherInterstitialAd interstitialAd) {
            // Exceptions here are swallowed without being logged.
            try {

                PublisherAdRequest adRequest1 = new PublisherAdRequest.Builder().build();
                interstitialAd.loadAd(adRequest1);

            } catch (Exception e) {
            }
        }
    }
}
