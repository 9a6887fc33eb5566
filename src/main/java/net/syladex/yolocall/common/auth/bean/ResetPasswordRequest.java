/*
 * Gson request body for resetting a password, holding mail, phone, new password and code under
 * "mail", "phone", "pwd" and "code". Each value stays null until its setter is called.
 */
package net.syladex.yolocall.common.auth.bean;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

public class ResetPasswordRequest extends RequestParams {

    /**
     * This field has no initializer, but as an object field it still defaults to null, like the
     * others.
     */
    @SerializedName("mail")
    String mMailAccount;

    @SerializedName("phone")
    String mPhoneNumber = null;

    @SerializedName("pwd")
    String mPassword = null;

    @SerializedName("code")
    String mSMSCode = null;

    public ResetPasswordRequest() {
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
