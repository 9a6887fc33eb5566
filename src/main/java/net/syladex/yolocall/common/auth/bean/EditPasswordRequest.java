/*
 * Gson request body for changing a password. setForwardPassword fills "old_pwd" and setNewPassword
 * fills "new_pwd". Both start null, and there are no getters.
 */
package net.syladex.yolocall.common.auth.bean;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

public class EditPasswordRequest extends RequestParams {

    @SerializedName("old_pwd")
    private String forwardPassword = null;

    @SerializedName("new_pwd")
    private String newPassword = null;

    public EditPasswordRequest() {
    }

    public void setForwardPassword(String forwardPassword) {
        this.forwardPassword = forwardPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
