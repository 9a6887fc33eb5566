/*
 * Shows a Unity rewarded placement on an activity and keeps the caller's listener in a static
 * field, which UnityRewardPlatform's Unity callbacks read to report start, reward and shown
 * events.
 */
package net.syladex.yolocall.common.ad.unity.reward;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.unity3d.ads.UnityAds;
import com.telsavio.telsavio.listener.IAdVideoShowListener;

class UnityAdShower {
    public static void show(@NonNull Activity activity, String adUnitId, IAdVideoShowListener listener) {
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        try {
            // Shows only when the placement is READY and the activity is not finishing; otherwise
            // it returns without storing the listener, so no Unity callbacks reach it.
            if (UnityAds.getPlacementState(adUnitId) == UnityAds.PlacementState.READY
                    && !activity.isFinishing()) {
                currentListener = listener;
                UnityAds.show(activity, adUnitId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the listener is dropped so later Unity callbacks do not reach it.
            currentListener = null;
        }
    }

    public static IAdVideoShowListener currentListener;
}
