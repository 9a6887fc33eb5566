/*
 * Request parameter object that carries one "gtoken" string for a request; the value stays null
 * until the setter is called.
 */
package net.syladex.yolocall.common.auth.model;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

public class GtokenInfo extends RequestParams {

    @SerializedName("gtoken")
    private String gtoken = null;

    public String getGtoken() {
        return gtoken;
    }

    public void setGtoken(String gtoken) {
        this.gtoken = gtoken;
    }
}
