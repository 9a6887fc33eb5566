/*
 * Gson request body for signing in with mail and password, sent under the keys "mail" and "pwd".
 * Both fields start null, and their setters fill them before the request is used.
 */
package net.syladex.yolocall.common.auth.bean;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

public class SignInMailRequest extends RequestParams {

    @SerializedName("mail")
    String mMailAccount = null;

    @SerializedName("pwd")
    String mPassword = null;

    public SignInMailRequest() {
    }

    public String getMailAccount() {
        return mMailAccount;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setMailAccount(String mailAccount) {
        mMailAccount = mailAccount;
    }

    public void setPassword(String password) {
        mPassword = password;
    }
}
