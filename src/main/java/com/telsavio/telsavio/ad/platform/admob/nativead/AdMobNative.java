/*
 * Requests a unified native ad through the Google Mobile Ads AdLoader and reports it to the
 * caller's AdCacheListener, wrapped in an AdCache. fetch passes the resolved unit id to
 * NativeLoader, which builds the request and also serves as the SDK's loaded callback. For that
 * reason it keeps the context and listener in fields, so onUnifiedNativeAdLoaded can hand them to
 * deliverAd. Failed loads are dropped without a listener call.
 */
package com.telsavio.telsavio.ad.platform.admob.nativead;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.telsavio.telsavio.ad.item.AdCache;
import com.telsavio.telsavio.ad.platform.AdPlatform;
import com.telsavio.telsavio.listener.AdCacheListener;

public abstract class AdMobNative extends AdPlatform {

    /**
     * One loader serves every fetch on this object. A second fetch before the first returns
     * replaces the stored context and listener, and both results then go to the later listener.
     */
    private NativeLoader loader;

    public AdMobNative() {
        loader = new NativeLoader();
    }

    @Override
    public void fetch(Context context, AdCacheListener listener) {
        loader.startLoad(context, getAdUnitId(), listener);
    }

    /**
     * Same mapping as the interstitial platforms: weight becomes the item's ad type, price its
     * cache minutes and priority its weight.
     */
    private void deliverAd(Context context, UnifiedNativeAd unifiedNativeAd, AdCacheListener listener) {
        if (unifiedNativeAd == null) {
            return;
        }
        AdCache cache = new AdCache();
        cache.load(unifiedNativeAd, getAdUnitId(), getPlacement(), getAdCount());
        cache.setAdType(getWeight());
        cache.setCacheMinutes(getPrice());
        cache.setWeight(getPriority());
        if (listener != null) {
            listener.onAdLoaded(context, cache, getPlacement(), getAdCount());
        }
    }

    private class NativeLoader implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
        private Context context;
        private AdCacheListener listener;

        private void startLoad(@NonNull Context context, String adUnitId, @NonNull AdCacheListener listener) {
            // Any exception from building or sending the request is printed and swallowed.
            try {
                // Context is stored before the unit-id check, so on an empty id the context
                // changes while the listener keeps its previous value.
                this.context = context;
                if (TextUtils.isEmpty(adUnitId)) {
                    return;
                }
                this.listener = listener;

                AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);

                builder.forUnifiedNativeAd(this);

                // video plays with sound only for priorities 100008 and 200008
                boolean startMuted = getPriority() != 100008 && getPriority() != 200008;
                VideoOptions videoOpt = new VideoOptions.Builder().setStartMuted(startMuted).build();

                // The AdChoices icon goes top-left, and several images may be requested per ad.
                builder.withNativeAdOptions(new NativeAdOptions.Builder()
                        .setVideoOptions(videoOpt)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                        .setRequestMultipleImages(true)
                        .build());

                AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                    }

                }).build();

                AdRequest adRequest0 = new AdRequest.Builder().build();
                adLoader.loadAd(adRequest0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
            deliverAd(context, unifiedNativeAd, listener);
        }
    }
}
