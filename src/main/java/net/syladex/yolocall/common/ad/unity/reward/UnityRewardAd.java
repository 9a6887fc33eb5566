/*
 * Represents a cached Unity rewarded placement that holds no ad object, only the placement id, and
 * asks the Unity SDK for readiness while playback goes through UnityAdShower.
 */
package net.syladex.yolocall.common.ad.unity.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.unity3d.ads.UnityAds;
import com.telsavio.telsavio.ad.item.AdItem;
import com.telsavio.telsavio.listener.IAdVideoShowListener;

public class UnityRewardAd extends AdItem<IAdVideoShowListener, Object> {
    @Override
    public void show(Context context, IAdVideoShowListener listener) {
        // Unity needs an Activity; with any other context the call returns and the listener hears
        // nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        // The listener must be non-null here; onVideoStart fires before UnityAdShower decides
        // whether the placement can actually play.
        listener.onVideoStart(getCacheKey(), adUnitId);
        UnityAdShower.show((Activity) context, adUnitId, listener);
    }

    @Override
    public void load(Object data, String adUnitId, String cacheKey, int weight) {
        // Any passed data is discarded; the Unity SDK keeps the ad itself.
        this.data = null;
        this.adUnitId = adUnitId;
        this.cacheKey = cacheKey;
        this.weight = weight;
    }

    @Override
    public boolean isReady(Context context) {
        try {
            if (TextUtils.isEmpty(adUnitId)) {
                return false;
            }
            // Ready requires both isReady and a READY placement state; an empty id or any
            // exception from the SDK counts as not ready.
            if (UnityAds.isReady(adUnitId)) {
                return UnityAds.getPlacementState(adUnitId) == UnityAds.PlacementState.READY;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
