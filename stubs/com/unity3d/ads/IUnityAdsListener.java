// Stand-in for com.unity3d.ads.IUnityAdsListener of Unity Ads 3.x (not served here).
package com.unity3d.ads;

public interface IUnityAdsListener {

    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
