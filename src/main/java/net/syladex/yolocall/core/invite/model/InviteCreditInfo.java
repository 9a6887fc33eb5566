/*
 * Gson fills the fields from the reply's JSON keys. The getters hand back the parsed values with
 * no defaults or checks, so a missing key leaves a number at 0 and a list at null.
 */
package net.syladex.yolocall.core.invite.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of invite/info: the credit an invite gives, the most one can earn by inviting, and the
 * credit given per group of regions.
 */
public class InviteCreditInfo {

    @SerializedName("invite_credit")
    private long inviteCredit;

    @SerializedName("invite_limit")
    private long inviteLimit;

    @SerializedName("region_rewards")
    private List<RegionReward> regionRewards;

    public long getInviteCredit() {
        return inviteCredit;
    }

    /**
     * Returns the same value as getInviteCredit; both read inviteCredit.
     */
    public long getCredit() {
        return inviteCredit;
    }

    public long getInviteLimit() {
        return inviteLimit;
    }

    public List<RegionReward> getRegionRewards() {
        return regionRewards;
    }

    /**
     * The credit an invite gives in the regions named by their codes.
     */
    public static class RegionReward {

        @SerializedName("credits")
        private long credits;

        /**
         * Codes of the regions that share this reward. Null when the key is absent from the reply.
         */
        @SerializedName("region_codes")
        private List<String> regionCodes;

        public long getCredits() {
            return credits;
        }

        public List<String> getRegionCodes() {
            return regionCodes;
        }
    }
}
