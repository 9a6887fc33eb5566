/*
 * Request body for Facebook sign-in: the base RequestParams fields plus the Facebook token under
 * JSON key ftoken, filled by loginWithFacebook.
 */
package net.syladex.yolocall.common.auth;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

/**
 *  使用Facebook登录的请求参数
 */
public class FacebookLoginRequest extends RequestParams {

    @SerializedName("ftoken")
    private String fToken = null;

	public FacebookLoginRequest() {
		super();
	}

    public String getFToken() {
        return fToken;
    }

    public void setFToken(String fToken) {
        this.fToken = fToken;
    }

}
