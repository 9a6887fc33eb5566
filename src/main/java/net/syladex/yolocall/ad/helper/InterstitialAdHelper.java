/*
 * Thin wrapper over InterstitialAdManager that shows, checks and preloads an ad, and ties volume
 * to the show callbacks.
 */
package net.syladex.yolocall.ad.helper;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telsavio.telsavio.listener.IAdShowListener;

import net.syladex.yolocall.common.ad.manager.InterstitialAdManager;

public class InterstitialAdHelper extends BaseAdHelper{

    public static void showAd(@NonNull final Context context) {
        // Shows without checking readiness first, unlike VideoAdHelper.showVideoAd.
        InterstitialAdManager.getInstance().show(context, new IAdShowListener() {
            @Override
            public void onAdClicked(String adUnitId, String network) {
                // A click lowers the volume and the shown callback restores it; an error leaves
                // volume unchanged.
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
        return InterstitialAdManager.getInstance().hasReadyAd(context);
    }

    public static void loadAd(Context context) {
        InterstitialAdManager.getInstance().preload(context);
    }
}
