/*
 * Gson-mapped request body that carries a phone number, a password and a code under the JSON keys
 * phone, pwd and code, alongside whatever RequestParams adds.
 */
package net.syladex.yolocall.common.credit.dto;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

public class LoginRequest extends RequestParams{

    @SerializedName("phone")
    private String phone = null;

    @SerializedName("pwd")
    private String pwd = null;

    @SerializedName("code")
    private String code = null;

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
