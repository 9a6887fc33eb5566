package net.syladex.yolocall.common.auth.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response holder. signedUrl stays null unless the JSON carries a "signed_url" key.
 */
public class SignedUrlInfo {

    @SerializedName("signed_url")
    private String signedUrl = null;

    public String getSignedUrl() {
        return signedUrl;
    }

    public void setSignedUrl(String signedUrl) {
        this.signedUrl = signedUrl;
    }
}
