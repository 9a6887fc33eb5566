/*
 * Gson reads both keys as strings, and nothing here parses them as numbers. A key absent from the
 * reply leaves its getter returning null.
 */
package net.syladex.yolocall.common.share.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of invite/count: the credit earned by inviting and the number of invited users, both as
 * the text the invite screen shows.
 */
public class InviteStats {

    @SerializedName("total_credit")
    private String totalCredit;

    @SerializedName("invite_count")
    private String inviteCount;

    public String getTotalCredit() {
        return totalCredit;
    }

    public String getInviteCount() {
        return inviteCount;
    }
}
