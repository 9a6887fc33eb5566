/*
 * Request parameter object that carries an FCM token, which Gson writes under the key "fcm_token"
 * and leaves null until it is set.
 */
package net.syladex.yolocall.common.auth.model;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

public class FcmTokenInfo extends RequestParams {

    @SerializedName("fcm_token")
    private String fcmToken = null;

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }
}
