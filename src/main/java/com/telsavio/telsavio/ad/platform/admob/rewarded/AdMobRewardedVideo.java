/*
 * Loads a rewarded video through the Google Mobile Ads rewarded-video instance and reports it to
 * an AdCacheListener as an AdMobRewardedAd. The class is concrete and supplies its own placement
 * and unit-id fallbacks. fetch goes to RewardedLoader, which attaches a listener and sends a
 * default AdRequest. A successful load goes through deliverAd. Unlike the interstitial and native
 * platforms here, a failed load calls the listener's onFailed.
 */
package com.telsavio.telsavio.ad.platform.admob.rewarded;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.telsavio.telsavio.ad.item.AdMobRewardedAd;
import com.telsavio.telsavio.ad.platform.AdPlatform;
import com.telsavio.telsavio.listener.AdCacheListener;

public class AdMobRewardedVideo extends AdPlatform {

    private RewardedLoader loader;

    public AdMobRewardedVideo() {
        loader = new RewardedLoader();
    }

    @Override
    public void fetch(Context context, AdCacheListener listener) {
        loader.startLoad(context, getAdUnitId(), listener);
    }

    @Override
    public String getPlacement() {
        if (!TextUtils.isEmpty(placement)) {
            return placement;
        }
        return "admob_video_type";
    }

    @Override
    public String getAdUnitId() {
        if (!TextUtils.isEmpty(adUnitId)) {
            return adUnitId;
        }
        return "YOUR_ADMOB_REWARDED_VIDEO_UNIT_ID";
    }

    /**
     * Skips a null ad; otherwise copies weight, price and priority into the item's ad type, cache
     * minutes and weight before reporting.
     */
    private void deliverAd(@NonNull Context context, RewardedVideoAd rewardedVideoAd, AdCacheListener listener) {
        if (rewardedVideoAd == null) {
            return;
        }
        AdMobRewardedAd rvad = new AdMobRewardedAd();
        rvad.load(rewardedVideoAd, getAdUnitId(), getPlacement(), getAdCount());
        rvad.setAdType(getWeight());
        rvad.setCacheMinutes(getPrice());
        rvad.setWeight(getPriority());
        if (listener != null) {
            listener.onAdLoaded(context, rvad, getPlacement(), getAdCount());
        }
    }

    private class RewardedLoader {

        private void startLoad(Context context, String adUnitId, @NonNull AdCacheListener listener) {
            if (TextUtils.isEmpty(adUnitId)) {
                return;
            }
            // The SDK returns a shared rewarded-video instance rather than a new object, so each
            // fetch replaces the listener set by the previous one.
            RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    deliverAd(context, rewardedVideoAd, listener);
                }

                // Playback and reward events are ignored here; only load success and failure reach
                // the AdCacheListener.
                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {

                }

                @Override
                public void onRewarded(RewardItem rewardItem) {

                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    // The null check keeps a failure from throwing when no listener was given.
                    if (listener != null) {
                        listener.onFailed();
                    }
                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            });
            sendRequest(adUnitId, rewardedVideoAd);
        }

        /**
         * This API takes the unit id with each loadAd call instead of through a setter.
         */
        private void sendRequest(String adUnitId, RewardedVideoAd rewardedVideoAd) {
            // Exceptions are printed and not propagated.
            try {
                AdRequest adRequest1 = new AdRequest.Builder()
                        .build();

                rewardedVideoAd.loadAd(adUnitId, adRequest1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
