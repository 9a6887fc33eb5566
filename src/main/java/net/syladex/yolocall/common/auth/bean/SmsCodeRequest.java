package net.syladex.yolocall.common.auth.bean;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

public class SmsCodeRequest extends RequestParams {

    /**
     * Fields start null, and default Gson omits null fields from the body.
     */
    @SerializedName("phone")
    private String mPhoneNumber = null;

    @SerializedName("todo")
    private String mTodo = null;

    public SmsCodeRequest() {
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getTodo() {
        return mTodo;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public void setTodo(String todo) {
        mTodo = todo;
    }
}
