/*
 * Gson request body carrying one token under the key "ftoken". The token starts null until
 * setFtoken is called.
 */
package net.syladex.yolocall.common.auth.bean;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

public class SignInWithFacebookRequest extends RequestParams {

    @SerializedName("ftoken")
    private String ftoken = null;

    public SignInWithFacebookRequest() {
    }

    public String getFtoken() {
        return ftoken;
    }

    public void setFtoken(String ftoken) {
        this.ftoken = ftoken;
    }
}
