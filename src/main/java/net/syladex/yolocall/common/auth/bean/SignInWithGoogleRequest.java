package net.syladex.yolocall.common.auth.bean;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.core.network.BaseRequest;

/**
 * Carries the Google token as "gtoken". It is left out of the JSON while null.
 */
public class SignInWithGoogleRequest extends BaseRequest {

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
