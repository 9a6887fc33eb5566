/*
 * Request body for changing a password, holding the old and new passwords under old_pwd and
 * new_pwd. It has setters but no getters, because serialization reads the fields directly.
 */
package net.syladex.yolocall.common.auth;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

/**
 *  重置密码的请求实体
 */

public class ResetPasswordRequest extends RequestParams {

    @SerializedName("old_pwd")
    private String oldPwd = null;

    @SerializedName("new_pwd")
    private String newPwd = null;

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

}
