/*
 * Shared volume hooks for ad helpers: the success hook lowers volume for an ad, and the failure
 * hook restores it.
 */
package net.syladex.yolocall.ad.helper;

import android.content.Context;

import net.syladex.yolocall.common.ad.AdVolumeController;

class BaseAdHelper {
    static void onAdShowSuccess(Context context){
        AdVolumeController.lowerVolumeForAd(context);
    }
    static void onAdShowFailure(Context context){
        AdVolumeController.restoreVolume(context);
    }
}
