/*
 * Shows a loaded AdMob rewarded video and maps its SDK events to the show listener. Opening
 * reports onAdClicked and closing reports onAdShown to any listener. The video start and the
 * reward go only to a listener that is also an IAdVideoShowListener. Load, leave, failure and
 * completion events are dropped.
 */
package com.telsavio.telsavio.ad.item;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.telsavio.telsavio.listener.IAdShowListener;
import com.telsavio.telsavio.listener.IAdVideoShowListener;

/**
 * A loaded AdMob rewarded video. A video listener also hears the start and the reward.
 */
public class AdMobRewardedAd extends AdItem<IAdShowListener, RewardedVideoAd> {

    @Override
    public void load(RewardedVideoAd data, String adUnitId, String cacheKey, int priority) {
        this.data = data;
        this.adUnitId = adUnitId;
        this.cacheKey = cacheKey;
        this.priority = priority;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public void show(Context context, final IAdShowListener listener) {
        // Attached right before show, replacing any earlier listener on this RewardedVideoAd.
        data.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdOpened() {
                if (listener != null) {
                    listener.onAdClicked(cacheKey, adUnitId);
                }
            }

            @Override
            public void onRewardedVideoStarted() {
                // A null listener fails instanceof, so no separate null check is needed for the
                // video-only events.
                if (listener instanceof IAdVideoShowListener) {
                    ((IAdVideoShowListener) listener).onVideoStart(cacheKey, adUnitId);
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (listener != null) {
                    listener.onAdShown(cacheKey);
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // onVideoReward carries no amount; the RewardItem is not passed on.
                if (listener instanceof IAdVideoShowListener) {
                    ((IAdVideoShowListener) listener).onVideoReward();
                }
            }

            // Ignored: leaving the app is not reported to the listener.
            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            // Load failures arrive here, not at the show listener; the ad was already loaded when
            // it was cached.
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
        // Runs after the listener is set, so the open event reaches it.
        data.show();
    }
}
