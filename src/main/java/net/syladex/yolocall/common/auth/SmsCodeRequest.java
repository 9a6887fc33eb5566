package net.syladex.yolocall.common.auth;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

/**
 *  短信验证码申请的请求参数
 */
public class SmsCodeRequest extends RequestParams {

    @SerializedName("phone")
    private String phone=null;

    /**
     * Its value comes from the caller of requestSmsCode and is not checked here.
     */
    @SerializedName("todo")
    private String todo=null;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTodo() {
        return todo;
    }

    public void setTodo(String todo) {
        this.todo = todo;
    }
}
