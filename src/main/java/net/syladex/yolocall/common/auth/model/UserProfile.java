/*
 * Gson model of the user's profile as the server returns it, with a setter for each field. Each
 * string field starts empty and the platform list starts as an empty list, so a key missing from
 * the JSON leaves these defaults in place. The nullable getters still let callers cope with null,
 * which a setter or an explicit JSON null can store.
 */
package net.syladex.yolocall.common.auth.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserProfile {

    @SerializedName("nickname")
    private String nickname = "";

    @SerializedName("avatar")
    private String avatar = "";

    @SerializedName("invite_code")
    private String inviteCode = "";

    @SerializedName("phone")
    private String phone = "";

    /**
     * Names of the platforms linked to the account; UserViewModel checks this list for "Google"
     * and "Facebook".
     */
    @SerializedName("plat")
    private List<String> plats = new ArrayList<>();

    @SerializedName("visible_reward_invite")
    private boolean visibleRewardInvite = false;

    /**
     * Gson maps the server's short key "ct" onto this field.
     */
    @SerializedName("ct")
    private String createdTime = "";

    @SerializedName("cat_name")
    private String catName = "";


    /**
     * Can be null after setPlats(null); UserViewModel treats null the same as an empty list.
     */
    @Nullable
    public List<String> getPlats() {
        return plats;
    }

    @Nullable
    public String getAvatar() {
        return avatar;
    }

    @Nullable
    public String getNickname() {
        return nickname;
    }


    @Nullable
    public String getInviteCode() {
        return inviteCode;
    }

    @Nullable
    public String getPhone() {
        return phone;
    }

    @NonNull
    public String getCreatedTime() {
        return createdTime;
    }

    @Nullable
    public String getCatName() {
        return catName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPlats(List<String> plats) {
        this.plats = plats;
    }

    public boolean isVisibleRewardInvite() {
        return visibleRewardInvite;
    }

    public void setVisibleRewardInvite(boolean visibleRewardInvite) {
        this.visibleRewardInvite = visibleRewardInvite;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }
}
