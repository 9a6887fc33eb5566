/*
 * Request parameter object that carries one "ftoken" string for a request; the value stays null
 * until the setter is called.
 */
package net.syladex.yolocall.common.auth.model;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

public class FtokenInfo extends RequestParams {

    @SerializedName("ftoken")
    private String ftoken = null;

    public String getFtoken() {
        return ftoken;
    }

    public void setFtoken(String ftoken) {
        this.ftoken = ftoken;
    }
}
