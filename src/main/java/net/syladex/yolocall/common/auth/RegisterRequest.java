/*
 * Request body for phone registration, posted to register by AuthManager.register. The mail flows
 * use a separate bean RegisterRequest with other fields.
 */
package net.syladex.yolocall.common.auth;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

/**
 *  注册新用户的请求参数
 *
 *  使用手机号注册。
 *         注册成功，会返回用户字段
 */
public class RegisterRequest extends RequestParams {

    @SerializedName("phone")
    String phone = null;

    @SerializedName("pwd")
    String pwd = null;

    /**
     * The SMS code from requestSmsCode, sent unchanged.
     */
    @SerializedName("code")
    String code = null;

    public RegisterRequest() {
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
