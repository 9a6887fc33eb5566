/*
 * Request parameter object holding one content type value, which Gson writes under the lower-case
 * key "content-type" and leaves null until it is set.
 */
package net.syladex.yolocall.common.auth.model;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

public class ContentTypeInfo extends RequestParams {

    @SerializedName("content-type")
    private String contentType = null;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
