/*
 * Request body for a profile change that always carries avatar, nickname and cat name together. A
 * Builder is seeded from the current user's profile held by AuthManager, and its with* calls
 * overwrite only the fields a caller wants to change. build() then copies the builder's three
 * values into a ProfileUpdate, which has no setters. For example, `new
 * Builder(ctx).withNickname("Ann").build()` sends "Ann" together with the avatar and cat name the
 * user already has.
 */
package net.syladex.yolocall.common.auth.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.network.RequestParams;

public class ProfileUpdate extends RequestParams {

    @SerializedName("avatar")
    private String avatar = null;

    @SerializedName("nickname")
    private String nickname = null;

    @SerializedName("cat_name")
    private String catName = null;

    /**
     * Private, so a ProfileUpdate is only built through Builder.build() and always starts from a
     * seeded builder.
     */
    private ProfileUpdate(Builder b) {
        this.avatar = b.avatar;
        this.nickname = b.nickname;
        this.catName = b.catName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCatName() {
        return catName;
    }

    public static class Builder {
        /**
         * Because this is private, outside code can only create a builder through the Context
         * constructor.
         */
        private Builder() {

        }

        private Context context;

        /** Starts from the current user's profile values. */
        public Builder(Context context) {
            this.context = context;
            // Each of these three reads needs a current user with a profile, because the
            // constructor dereferences both getUser() and getUserProfile().
            this.avatar = AuthManager.getInstance(context).getUser().getUserProfile().getAvatar();
            this.nickname = AuthManager.getInstance(context).getUser().getUserProfile().getNickname();
            this.catName = AuthManager.getInstance(context).getUser().getUserProfile().getCatName();
        }

        @SerializedName("avatar")
        private String avatar;

        @SerializedName("nickname")
        private String nickname;

        @SerializedName("cat_name")
        private String catName;



        public Builder withAvatar(String avatar){
            this.avatar = avatar;
            return this;
        }

        public Builder withNickname(String nickname){
            this.nickname = nickname;
            return this;
        }

        public Builder withCatName(String catName) {
            this.catName = catName;
            return this;
        }

        /**
         * Values not overridden keep the profile values read in the constructor, so an unchanged
         * field is sent as it was.
         */
        public ProfileUpdate build() {
            return new ProfileUpdate(this);
        }

    }
}
