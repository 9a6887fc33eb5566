/*
 * Gson-mapped exchange request that sends the exchange id as eid and the point amount as reward,
 * alongside the RequestParams fields.
 */
package net.syladex.yolocall.common.credit.dto;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

public class RewardExchange extends RequestParams {

    @SerializedName("eid")
    private String eid;        // 兑换的id

    @SerializedName("reward")
    private int reward;     // 兑换的积分数

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }
}
