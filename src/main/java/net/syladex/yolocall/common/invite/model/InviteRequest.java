/*
 * Adds the invite_code field to whatever RequestParams sends. Gson leaves null fields out of the
 * JSON by default, so a code that was never set is not sent.
 */
package net.syladex.yolocall.common.invite.model;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

/**
 * Redeems another user's invite code for the signed-in user.
 */
public class InviteRequest extends RequestParams {

    @SerializedName("invite_code")
    private String inviteCode = null;

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
