/*
 * Gson request body carrying one token under the key "gtoken". The token is null until setGtoken
 * is called.
 */
package net.syladex.yolocall.common.auth.bean;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

public class SignInWithGoogleRequest extends RequestParams {

    @SerializedName("gtoken")
    private String gtoken = null;

    public SignInWithGoogleRequest() {
    }

    public String getGtoken() {
        return gtoken;
    }

    public void setGtoken(String gtoken) {
        this.gtoken = gtoken;
    }
}
