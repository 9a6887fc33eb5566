/*
 * Request body for phone-and-password sign-in, posted to login/pwd; loginWithPassword fills phone
 * from PhoneNumber.getFullNumber().
 */
package net.syladex.yolocall.common.auth;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

/**
 *  使用手机号登录的请求参数
 */
public class PasswordLoginRequest extends RequestParams {

    @SerializedName("phone")
    String phone = null;

    /**
     * The password is stored exactly as the caller gave it.
     */
    @SerializedName("pwd")
    String pwd = null;

	public PasswordLoginRequest() {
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
}
