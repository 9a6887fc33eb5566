/*
 * Loads one Google Mobile Ads interstitial per fetch and reports it to the caller's
 * AdCacheListener, wrapped in an AdMobInterstitialAd. fetch passes the resolved unit id to
 * InterstitialLoader, which creates the ad, attaches a listener and sends a default AdRequest. The
 * SDK's onAdLoaded then calls deliverAd. A failed load produces no listener call.
 */
package com.telsavio.telsavio.ad.platform.admob.interstitial;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telsavio.telsavio.ad.item.AdMobInterstitialAd;
import com.telsavio.telsavio.ad.platform.AdPlatform;
import com.telsavio.telsavio.listener.AdCacheListener;

/**
 * The constructor is package-private, so only classes in this package can subclass it; they
 * provide placement and unit id.
 */
public abstract class AdMobInterstitial extends AdPlatform {

    private InterstitialLoader loader;

    AdMobInterstitial() {
        loader = new InterstitialLoader();
    }

    @Override
    public void fetch(Context context, AdCacheListener listener) {
        loader.startLoad(context, getAdUnitId(), listener);
    }

    /**
     * Copies weight into the item's ad type, price into its cache minutes and priority into its
     * weight, then reports it with the current placement and ad count.
     */
    private void deliverAd(@NonNull Context context, InterstitialAd interstitialAd, AdCacheListener listener) {
        if (interstitialAd == null) {
            return;
        }
        AdMobInterstitialAd interstitial = new AdMobInterstitialAd();
        interstitial.load(interstitialAd, getAdUnitId(), getPlacement(), getAdCount());
        interstitial.setAdType(getWeight());
        interstitial.setCacheMinutes(getPrice());
        interstitial.setWeight(getPriority());
        if (listener != null) {
            listener.onAdLoaded(context, interstitial, getPlacement(), getAdCount());
        }
    }

    private class InterstitialLoader {

        private void startLoad(Context context, String adUnitId, @NonNull AdCacheListener listener) {
            if (TextUtils.isEmpty(adUnitId)) {
                return;
            }
            // A fresh ad object per call keeps overlapping fetches apart, and the listener below
            // captures this call's context and listener.
            InterstitialAd interstitialAd = new InterstitialAd(context);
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

        private void sendRequest(InterstitialAd interstitialAd) {
            // Exceptions while building or sending the request are printed and not propagated.
            try {

                AdRequest adRequest1 = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
