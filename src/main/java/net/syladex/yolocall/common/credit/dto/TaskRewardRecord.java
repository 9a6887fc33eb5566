/*
 * Adds a reward amount and ad placement details to TaskRecord, and all of them are serialized in
 * the same JSON object as the inherited task keys.
 */
package net.syladex.yolocall.common.credit.dto;

import com.google.gson.annotations.SerializedName;

/**
 * 任务积分
 */
public class TaskRewardRecord extends TaskRecord {

    @SerializedName("reward")
    private long reward;

    /**
     * The three ad fields have setters but no getters, so they are written out to the JSON but
     * cannot be read back through this class.
     */
    @SerializedName("ad_unit_id")
    private String adUnitId;

    @SerializedName("ad_format")
    private String adFormat;

    @SerializedName("placement_type")
    private int placementType;

    public long getReward() {
        return reward;
    }

    public void setReward(long reward) {
        this.reward = reward;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdFormat(String adFormat) {
        this.adFormat = adFormat;
    }

    public void setPlacementType(int placementType) {
        this.placementType = placementType;
    }
}
