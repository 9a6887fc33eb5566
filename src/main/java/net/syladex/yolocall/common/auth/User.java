/*
 * A plain holder of account fields, all null until set, plus one check built on the profile.
 */
package net.syladex.yolocall.common.auth;

import android.text.TextUtils;

import net.syladex.yolocall.common.auth.model.UserProfile;

/**
 * The signed-in account: its id and token for API calls, the SIP password, how it logged in
 * ("google", "facebook" or "phone") and its profile. AuthManager keeps it in YoloCache.
 */
public class User {

    private String uid = null;
    private String token = null;
    private String sipPwd = null;
    private String loginWith = null;
    private UserProfile userProfile = null;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSipPwd() {
        return sipPwd;
    }

    public void setSipPwd(String sipPwd) {
        this.sipPwd = sipPwd;
    }

    public String getLoginWith() {
        return loginWith;
    }

    public void setLoginWith(String loginWith) {
        this.loginWith = loginWith;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    /**
     * A user is verified once a phone number is bound to the account.
     */
    public boolean isVerified() {
        // False when there is no profile or when its phone is null or empty, so a user with an
        // empty phone string counts as unverified.
        return userProfile != null && !TextUtils.isEmpty(userProfile.getPhone());
    }
}
