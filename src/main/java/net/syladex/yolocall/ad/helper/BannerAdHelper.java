/*
 * Shows a native ad in a banner slot, or hides the slot until one arrives. If an ad is ready it is
 * shown into the container. Otherwise the container and its parent are set GONE, and a load
 * listener on NativeAdManager calls showBannerAd again once an ad is ready. loadBannerAd only asks
 * the manager to preload.
 */
package net.syladex.yolocall.ad.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telsavio.telsavio.ad.item.AdItem;
import com.telsavio.telsavio.ad.manager.NativeAdManager;
import com.telsavio.telsavio.listener.AdLoadListener;
import com.telsavio.telsavio.listener.IAdShowListener;

public class BannerAdHelper {

    public static void showBannerAd(@NonNull final Context context, final ViewGroup container) {
        if (container == null) {
            return;
        }
        if (NativeAdManager.getInstance().hasReadyAd(context)) {
            NativeAdManager.getInstance().showNativeAd(context, container, new IAdShowListener() {
                @Override
                public void onAdClicked(String adUnitId, String network) {
                    // Slot visibility is restored only here, on click; the shown and error
                    // callbacks leave it unchanged.
                    container.setVisibility(View.VISIBLE);
                    ((View)container.getParent()).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdShown(String adUnitId) {

                }

                @Override
                public void onAdError(String adUnitId, String network, int code) {

                }
            });

        } else {
            // Hide the slot and retry once an ad has been loaded
            container.setVisibility(View.GONE);
            ((View)container.getParent()).setVisibility(View.GONE);
            // Each call that takes this path adds its own listener, so two calls before any ad
            // loads leave two listeners, each holding its container.
            NativeAdManager.getInstance().addListener(new AdLoadListener() {
                @Override
                public void onCacheChanged() {

                }

                @Override
                public void onAdLoaded(Context ctx, AdItem adItem, String adUnitId, int position) {
                    if (NativeAdManager.getInstance().hasReadyAd(ctx)) {
                        // Removed before the re-call, so the nested showBannerAd takes the
                        // ready-ad path instead of adding another listener; if no ad is ready yet,
                        // the listener stays for the next load.
                        NativeAdManager.getInstance().removeListener(this);
                        BannerAdHelper.showBannerAd(ctx, container);
                    }
                }

                @Override
                public void onAdRequested() {

                }
            });
        }
    }

    public static void loadBannerAd(Context context) {
        NativeAdManager.getInstance().preload(context);
    }

}
