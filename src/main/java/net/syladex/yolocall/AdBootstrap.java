/*
 * Starts the ad SDK once per process and preloads ads for an activity: initSdk passes the context
 * to AdProvider behind a static flag, and init requests a rewarded-ad preload on every call but a
 * video preload only once, when credit quota allows.
 */
package net.syladex.yolocall;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.telsavio.telsavio.preference.AdProvider;

import net.syladex.yolocall.ad.helper.RewardedAdHelper;
import net.syladex.yolocall.ad.helper.VideoAdHelper;
import net.syladex.yolocall.common.credit.CreditManager;

public class AdBootstrap {

    // Guards the one-time ad SDK initialization
    private static volatile boolean sdkInitialized;

    public static void initSdk(@NonNull Context context) {
        if (sdkInitialized) return;
        sdkInitialized = true;
        AdProvider.init(context);
    }

    // Guards the one-time video ad preload
    private static volatile boolean adHelperInitialized;

    public static void init(@NonNull Activity activity) {
        RewardedAdHelper.loadAd(activity.getApplicationContext());
        // The flag is set only when quota exists, so a call made without quota leaves the video
        // preload open for a later call.
        if (CreditManager.getInstance().hasVideoQuota() && !adHelperInitialized) {
            adHelperInitialized = true;
            VideoAdHelper.loadVideoAd(activity);
        }
    }
}
