/*
 * Gson request body for registration, holding phone, mail, password and code under the keys
 * "phone", "mail", "pwd" and "code". Each field starts null and keeps that value until its setter
 * is called.
 */
package net.syladex.yolocall.common.auth.bean;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

public class RegisterRequest extends RequestParams {

    /**
     * The fields are package-private, so other classes in this package can read or write them
     * directly without the accessors.
     */
    @SerializedName("phone")
    String mPhoneNumber = null;

    @SerializedName("mail")
    String mMailAccount = null;

    @SerializedName("pwd")
    String mPassword = null;

    @SerializedName("code")
    String mSMSCode = null;

    public RegisterRequest() {
    }

    public String getMailAccount() {
        return mMailAccount;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getSMSCode() {
        return mSMSCode;
    }

    public void setMailAccount(String mailAccount) {
        mMailAccount = mailAccount;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public void setSMSCode(String smsCode) {
        mSMSCode = smsCode;
    }
}
