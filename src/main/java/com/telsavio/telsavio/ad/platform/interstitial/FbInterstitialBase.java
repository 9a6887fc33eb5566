/*
 * Loads a Facebook Audience Network interstitial for the unit id a subclass supplies, then wraps
 * it in an AdResultBuilder and hands it to the cache listener. fetch passes the id to the inner
 * loader, which attaches an ad listener and starts the load. Of the SDK callbacks, only the loaded
 * event does any work, so errors, displays and clicks never reach the caller. Placement, count,
 * weight, price and priority are read from the AdPlatform getters when the ad arrives.
 */
package com.telsavio.telsavio.ad.platform.interstitial;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.telsavio.telsavio.ad.item.AdResultBuilder;
import com.telsavio.telsavio.ad.platform.AdPlatform;
import com.telsavio.telsavio.listener.AdCacheListener;

public abstract class FbInterstitialBase extends AdPlatform {

    /**
     * The loader holds no state of its own, so each fetch call creates a separate InterstitialAd.
     */
    private InterstitialLoader loader = new InterstitialLoader();

    FbInterstitialBase() {}

    @Override
    public void fetch(Context context, AdCacheListener loadListener) {
        // The unit id is resolved through the subclass on every fetch, so a changed configuration
        // applies to the next request.
        loader.requestAd(context, getAdUnitId(), loadListener);
    }

    private void notifyLoaded(@NonNull Context context, InterstitialAd interstitialAd, AdCacheListener loadListener){
        if(interstitialAd == null){
            return;
        }

        // Placement and ad count are read here and again for the listener call, so both see the
        // same values.
        AdResultBuilder ad = new AdResultBuilder();
        ad.load(interstitialAd, getAdUnitId(), getPlacement(), getAdCount());
        ad.setWeight(getWeight());
        // The platform's price value is stored as the cache lifetime in minutes.
        ad.setCacheMinutes(getPrice());
        ad.setPriority(getPriority());
        if(loadListener != null){
            loadListener.onAdLoaded(context, ad, getPlacement(), getAdCount());
        }
    }

    private class InterstitialLoader {

        private void requestAd(Context context, String appId, @NonNull AdCacheListener loadListener){
            // An empty id ends the fetch without calling loadListener at all.
            if(TextUtils.isEmpty(appId)){
                return;
            }

            InterstitialAd inter = new InterstitialAd(context, appId);
            inter.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Passes the captured InterstitialAd rather than the callback's Ad argument,
                    // so the wrapper receives the typed object.
                    notifyLoaded(context, inter, loadListener);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            // Exceptions from starting the load are swallowed, so the caller simply never receives
            // onAdLoaded.
            try {
                inter.loadAd();
            } catch (Exception ignored) {

            }
        }
    }

}
