// Stand-in for com.google.android.gms.ads.reward.RewardItem of Google Mobile Ads (pre-v20 API; not
// served here): the reward handed to onRewarded.
package com.google.android.gms.ads.reward;

/**
 * Lacks the library's getType and getAmount.
 */
public interface RewardItem {
}
