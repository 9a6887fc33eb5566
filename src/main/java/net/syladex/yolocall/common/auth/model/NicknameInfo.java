/*
 * Plain Gson model holding a single nickname under the key "nickname"; unlike the request models
 * here, it is not a RequestParams.
 */
package net.syladex.yolocall.common.auth.model;

import com.google.gson.annotations.SerializedName;

public class NicknameInfo {

    @SerializedName("nickname")
    private String nickname = null;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
