/*
 * Gson fills the three fields from the JSON keys named in the annotations. A key missing from the
 * reply leaves its field at 0 or false, and no setters exist to change them afterwards.
 */
package net.syladex.yolocall.common.credit.stats;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to opening a timed box: the credit it gave and the seconds until it can be opened again.
 */
public class BoxReward {

    @SerializedName("reward")
    private long reward;

    @SerializedName("cooldown")
    private long cooldown;

    @SerializedName("can_double")
    private boolean canDouble;

    public long getReward() {
        return reward;
    }

    public long getCooldown() {
        return cooldown;
    }

    public boolean canDouble() {
        return canDouble;
    }
}
