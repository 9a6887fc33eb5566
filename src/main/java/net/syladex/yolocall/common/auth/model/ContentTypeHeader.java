/*
 * Request parameter object holding one content type value, which Gson writes under the capitalised
 * key "Content-Type" and leaves null until it is set.
 */
package net.syladex.yolocall.common.auth.model;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

public class ContentTypeHeader extends RequestParams{

    @SerializedName("Content-Type")
    private String contentType = null;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
