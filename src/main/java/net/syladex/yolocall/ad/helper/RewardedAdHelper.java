/*
 * The same show, check and preload wrapper, here over BannerAdManager, plus two reward-dialog
 * hooks: resetReward shows the ad, and refreshState preloads one only when none is ready.
 */
package net.syladex.yolocall.ad.helper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.telsavio.telsavio.listener.IAdShowListener;

import net.syladex.yolocall.common.ad.manager.BannerAdManager;

public class RewardedAdHelper extends BaseAdHelper {

    public static void showAd(@NonNull final Context context) {
        BannerAdManager.getInstance().show(context, new IAdShowListener() {
            @Override
            public void onAdClicked(String adUnitId, String network) {
                // A click lowers the volume, the shown callback restores it, and an error leaves
                // it unchanged.
                onAdShowSuccess(context);
            }

            @Override
            public void onAdShown(String adUnitId) {
                onAdShowFailure(context);
            }

            @Override
            public void onAdError(String adUnitId, String network, int code) {

            }
        });
    }

    public static boolean isAdReady(Context context) {
        return BannerAdManager.getInstance().hasReadyAd(context);
    }

    public static void loadAd(Context context) {
        BannerAdManager.getInstance().preload(context);
    }

    /**
     * The double-reward dialog closes as the other reward dialogs do: with the interstitial.
     */
    public static void resetReward(@NonNull FragmentActivity activity) {
        // Shows without checking readiness; what happens when no ad is ready is left to
        // BannerAdManager.show.
        showAd(activity);
    }

    /**
     * Keeps an interstitial in the cache for the next reward dialog.
     */
    public static void refreshState(Context context) {
        // A preload is requested only when hasReadyAd reports none, so repeated calls add no
        // requests while an ad is cached.
        if (!isAdReady(context)) {
            loadAd(context);
        }
    }
}
