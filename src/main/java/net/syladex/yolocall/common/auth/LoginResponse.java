/*
 * Server reply shared by every login, registration and recovery call. AuthManager copies uid,
 * token, sippwd and profile into a new User, and a nonzero regcredit adds credit and turns ads on.
 * Fields are filled from JSON by the annotated keys.
 */
package net.syladex.yolocall.common.auth;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.auth.model.UserProfile;

public class LoginResponse {

    @SerializedName("uid")
    private String uid = null;

    @SerializedName("token")
    private String token = null;

    @SerializedName("sippwd")
    private String sipPwd = null;

    /**
     * A primitive long, so a reply without regcredit reads as 0 and grants nothing.
     */
    @SerializedName("regcredit")
    private long regCredit; //注册成功后返回的可用的钞票

    /**
     * Copied as-is into the User. Later profile refreshes replace it on the User, not here.
     */
    @SerializedName("profile")
	private UserProfile userProfile = null;

	public LoginResponse() {
		super();
	}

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

    public long getRegCredit() {
        return regCredit;
    }

    public void setRegCredit(long regCredit) {
        this.regCredit = regCredit;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

}
