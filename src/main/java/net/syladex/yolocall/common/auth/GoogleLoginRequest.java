/*
 * Request body for Google sign-in: the base RequestParams fields plus the Google token under JSON
 * key gtoken, built by loginWithGoogle.
 */
package net.syladex.yolocall.common.auth;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

/**
 *  使用Google账号登录的请求参数
 */
public class GoogleLoginRequest extends RequestParams {

    @SerializedName("gtoken")
    private String googleToken = null;

	public GoogleLoginRequest() {
		super();
	}

    public String getGoogleToken() {
        return googleToken;
    }

    public void setGoogleToken(String googleToken) {
        this.googleToken = googleToken;
    }
}
