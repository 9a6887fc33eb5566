// Stand-in for com.google.android.gms.ads.MobileAds of Google Mobile Ads (pre-v20 API; not served
// here): hands out the one rewarded video ad of the process.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Lacks the library's initialize methods.
 */
public final class MobileAds {

    private static RewardedVideoAd rewardedVideoAd;

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
