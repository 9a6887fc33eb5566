/*
 * Request body for phone password recovery. recoverPassword fills in the full phone number, the
 * new password and the SMS code, and posts it to forget/sms; the JSON keys come from the
 * annotations.
 */
package net.syladex.yolocall.common.auth;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

public class ForgetPasswordRequest extends RequestParams {

    @SerializedName("phone")
    String phone = null;

    @SerializedName("pwd")
    String pwd = null;

    /**
     * The code the user obtained through requestSmsCode, sent as given.
     */
    @SerializedName("code")
    String code = null;

    public ForgetPasswordRequest() {
        super();
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
