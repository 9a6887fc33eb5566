/*
 * Gson reads the reward key into a long. If the reply lacks that key, getReward returns 0.
 */
package net.syladex.yolocall.common.invite.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a redeemed invite code: the credit it gave.
 */
public class InviteResponse {

    @SerializedName("reward")
    private long reward;

    public long getReward() {
        return reward;
    }
}
