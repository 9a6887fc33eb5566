/*
 * Loads Unity rewarded video for the ad framework: fetch starts the Unity SDK through an inner
 * IUnityAdsListener. Once Unity reports the matching placement ready, prepareAd builds a
 * UnityRewardAd and passes it to the cache listener. The same callback object receives playback
 * events and relays them to the listener that UnityAdShower stored when the ad was shown, clearing
 * it when playback ends. Placement and ad unit id fall back to fixed defaults when unset.
 */
package net.syladex.yolocall.common.ad.unity.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.telsavio.telsavio.ad.platform.AdPlatform;
import com.telsavio.telsavio.listener.AdCacheListener;

import java.lang.ref.WeakReference;

public class UnityRewardPlatform extends AdPlatform {
    @Override
    public void fetch(Context context, AdCacheListener listener) {
        // The SDK needs an Activity; with any other context fetch returns and the listener never
        // gets a result.
        if (!(context instanceof Activity)) {
            return;
        }
        callback.initialize((Activity) context, getAdUnitId(), listener);
    }

    @Override
    public String getPlacement() {
        // An empty or null placement falls back to the fixed name below, which prepareAd also uses
        // as the ad's cache key.
        if (!TextUtils.isEmpty(placement)) {
            return placement;
        }
        return "unity_reward_video";
    }

    @Override
    public String getAdUnitId() {
        // The ad unit id doubles as the Unity placement id matched in onUnityAdsReady and shown by
        // UnityAdShower.
        if (!TextUtils.isEmpty(adUnitId)) {
            return adUnitId;
        }
        return "rewardedVideo";
    }

    /**
     * Builds a fresh UnityRewardAd for each ready event and reports it with the placement as its
     * cache key; the Object passed to load is discarded there.
     */
    private void prepareAd(@NonNull Context context, AdCacheListener listener) {
        UnityRewardAd ad = new UnityRewardAd();
        ad.load(new Object(), getAdUnitId(), getPlacement(), getAdCount());
        ad.setAdType(getWeight());
        ad.setCacheMinutes(getPrice());
        ad.setWeight(getPriority());

        if (listener != null) {
            listener.onAdLoaded(context, ad, getPlacement(), getAdCount());
        }
    }

    private class UnityAdsCallback implements IUnityAdsListener {
        private boolean initialized = false;

        /**
         * Held weakly so the callback, which outlives a fetch, does not keep the activity alive.
         */
        private WeakReference<Activity> activityRef;

        private AdCacheListener showListener;

        private void initialize(@NonNull Activity activity, String adUnitId, @NonNull AdCacheListener listener) {
            if (TextUtils.isEmpty(adUnitId)) {
                return;
            }

            // Every call replaces the activity and listener, so ready events go to the latest
            // fetch.
            activityRef = new WeakReference<>(activity);
            showListener = listener;

            // The SDK is initialized once per platform instance; later fetches only update the
            // stored activity and listener. The flag is set before the call, so a failed
            // initialization is not tried again.
            if (!initialized) {
                initialized = true;
                try {
                    UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onUnityAdsReady(String placementId) {
            // Ready events for other placements are ignored.
            if (!placementId.equals(getAdUnitId())) {
                return;
            }
            prepareAd(activityRef.get(), showListener);
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            if (UnityAdShower.currentListener != null) {
                UnityAdShower.currentListener.onVideoStart(getPlacement(), getAdUnitId());
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            // An ERROR finish returns before the listener is cleared, so neither reward nor shown
            // is reported.
            if (finishState == UnityAds.FinishState.ERROR) {
                return;
            }
            // COMPLETED gives the reward first and then the shown event; any other non-error
            // state, such as SKIPPED, gives only the shown event.
            if (finishState == UnityAds.FinishState.COMPLETED && UnityAdShower.currentListener != null) {
                UnityAdShower.currentListener.onVideoReward();
            }
            if (UnityAdShower.currentListener != null) {
                UnityAdShower.currentListener.onAdShown(getPlacement());
            }
            // Clearing ends this showing so a later finish does not reach the same listener.
            UnityAdShower.currentListener = null;
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Log.e("unity info", "failed");
        }
    }

    private UnityAdsCallback callback = new UnityAdsCallback();
}
