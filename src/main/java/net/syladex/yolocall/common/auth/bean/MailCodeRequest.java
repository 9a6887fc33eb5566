package net.syladex.yolocall.common.auth.bean;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

public class MailCodeRequest extends RequestParams {

    /**
     * Fields start null, and default Gson omits null fields from the body.
     */
    @SerializedName("mail")
    private String mMailAccount = null;

    @SerializedName("todo")
    private String mTodo = null;

    public MailCodeRequest() {
    }

    public String getMailAccount() {
        return mMailAccount;
    }

    public String getTodo() {
        return mTodo;
    }

    public void setMailAccount(String mailAccount) {
        mMailAccount = mailAccount;
    }

    public void setTodo(String todo) {
        mTodo = todo;
    }
}
