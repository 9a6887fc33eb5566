// Stand-in for com.unity3d.ads.UnityAds of Unity Ads 3.x (not served here). No network: once
// initialised, the default placements of a Unity project ("video", "rewardedVideo") are ready, and
// showing one plays it through. Every callback comes on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class UnityAds {

    public enum PlacementState {
        READY, NOT_AVAILABLE
    }

    /**
     * Unity Ads also has SKIPPED, which this stub never reports.
     */
    public enum FinishState {
        ERROR, COMPLETED
    }

    public enum UnityAdsError {
        SHOW_ERROR
    }

    private static final Set<String> DEFAULT_PLACEMENTS = new HashSet<>(Arrays.asList("video", "rewardedVideo"));
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static IUnityAdsListener listener;
    private static final Set<String> readyPlacements = new HashSet<>();

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        handler.post(() -> {
            for (String placementId : DEFAULT_PLACEMENTS) {
                readyPlacements.add(placementId);
                if (listener != null) {
                    listener.onUnityAdsReady(placementId);
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static PlacementState getPlacementState(String placementId) {
        return isReady(placementId) ? PlacementState.READY : PlacementState.NOT_AVAILABLE;
    }

    public static void show(Activity activity, String placementId) {
        // No ad is shown here: start, a COMPLETED finish and ready again all come at once in one
        // posted task, where the SDK plays the ad in between.
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (!isReady(placementId)) {
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " is not ready");
                return;
            }
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            listener.onUnityAdsReady(placementId);
        });
    }
}
