/*
 * Shows and preloads rewarded videos through RewardedAdManager and tracks one playback at a time
 * in static fields. showVideoAd wraps the caller's listener: it lowers volume before playback,
 * restores it on reward, shown or error, and preloads the next video once one is shown. The
 * separate static videoListener fills adRecord from start or click through reward or shown.
 * reportVideoAdEnd then hands the record with currentActivity to CreditFormatter and clears it, so
 * the next cycle starts fresh.
 */
package net.syladex.yolocall.ad.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.telsavio.telsavio.config.model.AdConfigItem;
import com.telsavio.telsavio.listener.IAdVideoShowListener;
import com.telsavio.telsavio.setting.AppConfig;

import net.syladex.yolocall.common.ad.manager.RewardedAdManager;
import net.syladex.yolocall.common.ad.state.AdLoadState;
import net.syladex.yolocall.credit.util.CreditFormatter;

public class VideoAdHelper extends BaseAdHelper {

    /**
     * 激励视频广告的状态
     **/
    public static AdLoadState adRecord = new AdLoadState();
    /**
     * Copied into a new record's retry count when videoListener creates one; nothing here changes
     * it.
     */
    public static int rewardCount = 0;
    public static FragmentActivity currentActivity = null;

    public static void showVideoAd(@NonNull final Activity activity, @NonNull final IAdVideoShowListener listener) {
        // With no ready ad the call returns at once and the caller's listener is never called.
        if (!isVideoAdReady(activity.getApplicationContext())) {
            return;
        }
        // Volume is lowered before playback and restored on the reward or when the video closes.
        onAdShowSuccess(activity.getApplicationContext());
        RewardedAdManager.getInstance().show(activity, new IAdVideoShowListener() {
            @Override
            public void onVideoStart(String adUnitId, String network) {
                listener.onVideoStart(adUnitId, network);
            }

            @Override
            public void onVideoReward() {
                listener.onVideoReward();
                onAdShowFailure(activity.getApplicationContext());
            }

            @Override
            public void onAdClicked(String adUnitId, String network) {
                listener.onAdClicked(adUnitId, network);
            }

            @Override
            public void onAdShown(String adUnitId) {
                // The next video is preloaded as soon as one is shown, before the caller's
                // listener hears of it.
                loadVideoAd(activity);
                listener.onAdShown(adUnitId);
                onAdShowFailure(activity.getApplicationContext());
            }

            @Override
            public void onAdError(String adUnitId, String network, int code) {
                onAdShowFailure(activity.getApplicationContext());
                listener.onAdError(adUnitId, network, code);
            }
        });
    }

    public static boolean isVideoAdReady(Context context) {
        return RewardedAdManager.getInstance().hasReadyAd(context);
    }

    public static void loadVideoAd(Activity activity) {
        RewardedAdManager.getInstance().preload(activity);
    }

    public static void preloadVideo(Activity activity) {
        loadVideoAd(activity);
    }

    /**
     * The type code of the video unit (300001 AdMob, 300002 Unity) configured for a placement; 0
     * when none is.
     */
    public static int toPlacementType(String placement) {
        // Returns 0 until an ad config with a list has been applied; otherwise the first matching
        // item wins, so duplicate placements resolve to the earliest.
        if (AppConfig.adConfig == null || AppConfig.adConfig.getAdxConfigs() == null) {
            return 0;
        }
        for (AdConfigItem item : AppConfig.adConfig.getAdxConfigs()) {
            if (TextUtils.equals(item.getPlacement(), placement)) {
                return item.getType();
            }
        }
        return 0;
    }

    /**
     * 对广告名进行简化
     */
    public static String getNetworkName(String networkName) {
        // Matching uses case-sensitive substrings checked in a fixed order: a name containing both
        // admob and fb gives admob, and one written ADMOB matches nothing and gives the empty
        // string.
        String name = "";
        if (TextUtils.isEmpty(networkName)) {
            return name;
        }
        if (networkName.contains("admob")) {
            name = "admob";
        } else if (networkName.contains("tapjoy")) {
            name = "tapjoy";
        } else if (networkName.contains("unity")) {
            name = "unity";
        } else if (networkName.contains("fb")) {
            name = "fb";
        }
        return name;
    }

    public static IAdVideoShowListener videoListener = new IAdVideoShowListener() {

        @Override
        public void onVideoStart(String adUnitId, String network) {
            //  Record the ad state
            if (adRecord == null) {
                // A start or click creates the record only if none exists; an existing record is
                // reused, and its unit id and request time are overwritten, so a click after a
                // start replaces the start's values.
                adRecord = new AdLoadState();
                adRecord.setRetryCount(rewardCount);
            }
            adRecord.setAdUnitId(adUnitId);
            adRecord.setRequestTimeMs(System.currentTimeMillis());
            CreditFormatter.reportVideoReward();
        }

        @Override
        public void onVideoReward() {
            // Reward and shown events without a record are dropped.
            if (adRecord == null) {
                return;
            }

            // A reward stamps the shown time and reports at once; the record is then null, so a
            // later shown callback returns early.
            adRecord.setLoaded(true);
            adRecord.setShownTimeMs(System.currentTimeMillis());
            reportVideoAdEnd();
        }

        @Override
        public void onAdClicked(String adUnitId, String network) {
            //  Record the ad state
            if (adRecord == null) {
                adRecord = new AdLoadState();
                adRecord.setRetryCount(rewardCount);
            }
            adRecord.setAdUnitId(adUnitId);
            adRecord.setRequestTimeMs(System.currentTimeMillis());

            CreditFormatter.reportVideoReward();
        }

        @Override
        public void onAdShown(String adUnitId) {

            if (adRecord == null) {
                return;
            }
            // Already reported from onVideoReward; a second report would use a null record.
            if (adRecord.isLoaded()) {
                return;
            }

            // Without a reward, the shown callback reports the record with loaded still false.
            adRecord.setShownTimeMs(System.currentTimeMillis());
            reportVideoAdEnd();
        }

        @Override
        public void onAdError(String adUnitId, String network, int code) {
            if (adRecord == null) {
                return;
            }

            // An error only stamps the loaded time and keeps the record, so that record is
            // reported by the next reward or shown callback, or reused by the next start.
            adRecord.setLoadedTimeMs(System.currentTimeMillis());
        }
    };

    private static void reportVideoAdEnd() {
        CreditFormatter.recordVideoAd(currentActivity, adRecord);
        adRecord = null;
    }

}
