package net.syladex.yolocall.common.credit.dto;

import com.google.gson.annotations.SerializedName;

/**
 * 任务积分
 */
public class TaskRewardRecord extends TaskRecord {

    @SerializedName("reward")
    private long reward;

    public long getReward() {
        return reward;
    }

    public void setReward(long reward) {
        this.reward = reward;
    }
}
