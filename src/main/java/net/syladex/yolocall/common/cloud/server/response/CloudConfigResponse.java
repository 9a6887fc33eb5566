/*
 * Maps the cloud config JSON through Gson. It covers hot region codes, SIP servers, update
 * versions and texts, credit settings, the refresh delay, nested ad config and spin-wheel slots.
 * CloudVersionChecker reads the update fields through CloudConfigManager, and CloudConfigViewModel
 * passes whole instances on as LiveData. Some getters replace a 0 or empty value with a default:
 * getCreditEnter and getCreditInvite write that default back into the field, while
 * getCloudUpdateDelayMs and getCreditInviteLimit return it without storing it. The other getters
 * return the raw value, which can be null.
 */
package net.syladex.yolocall.common.cloud.server.response;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.syladex.yolocall.base.cache.BaseCacheBean;

public class CloudConfigResponse extends BaseCacheBean {

    @SerializedName("hot_regions")
    private List<String> mHotRegionCodes;

    @SerializedName("sipservers")
    private List<String> mSipServers;

    /**
     * 0 when absent, which fails the checker's threshold test, so no forced dialog is shown.
     */
    @SerializedName("force_update")
    private int mForceVersion;

    /**
     * When this is empty, the dialog's button opens the store page instead of a link.
     */
    @SerializedName("link_url")
    private String mUpdateLinkUrl;

    /**
     * Tested by the checker only when the forced version is below the threshold.
     */
    @SerializedName("suggest_update")
    private int mSuggestVersion;

    @SerializedName("suggest_update_desc")
    private List<String> mSuggestUpdateDescList;

    @SerializedName("force_update_desc")
    private List<String> mForceUpdateDescList;

    @SerializedName("update_title")
    private String mUpdateTitle;

    @SerializedName("credit_play")
    private String mCreditPlay;

    @SerializedName("credit_clean")
    private String mCreditClean;

    @SerializedName("credit_feed")
    private String mCreditFeed;

    @SerializedName("credit_enter")
    private String mCreditEnter;

    @SerializedName("credit_invite")
    private long mCreditInvite;

    @SerializedName("credit_invite_limit")
    private long mCreditInviteLimit;

    @SerializedName("cloud_update_delay")
    private long mCloudUpdateDelayMs;

    /**
     * Gson keeps these seven initial amounts when the JSON has no credit_feed_list key.
     */
    @SerializedName("credit_feed_list")
    private int[] mFeedCreditList = new int[]{100, 200, 300, 400, 500, 600, 700};

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour; used only when the cloud delay is 0.
     */
    private static final long CLOUD_UPDATE_TIME_INTERVAL_IN_MS = 60 * 60 * 1000L;

    @SerializedName("ad_config")
    private AdCloudConfigBean mAdCloudConfigBean;

    /**
     * The spin wheel's slots: credits, 0 for no prize, -9999 for the gift.
     */
    @SerializedName("spin_credit_conf")
    private List<Integer> mSpinCreditConf;

    public List<Integer> getSpinCreditConf() {
        return mSpinCreditConf;
    }

    public List<String> getSipServers() {
        return mSipServers;
    }

    public void setSipServers(List<String> mSipServers) {
        this.mSipServers = mSipServers;
    }

    public String getCreditPlay() {
        return mCreditPlay;
    }

    public void setCreditPlay(String mCreditPlay) {
        this.mCreditPlay = mCreditPlay;
    }

    public String getCreditClean() {
        return mCreditClean;
    }

    public void setCreditClean(String mCleanCredit) {
        this.mCreditClean = mCleanCredit;
    }

    public String getCreditFeed() {
        return mCreditFeed;
    }

    /**
     * Returns the array itself, so writes into it change this bean.
     */
    public int[] getFeedCreditList() {
        return mFeedCreditList;
    }

    public void setFeedCreditList(int[] mFeedCreditList) {
        this.mFeedCreditList = mFeedCreditList;
    }

    public void setCreditFeed(String mCreditFeed) {
        this.mCreditFeed = mCreditFeed;
    }

    /**
     * The default is stored into the field, so later reads and setters see "10-990" rather than
     * empty.
     */
    public String getCreditEnter() {
        if (TextUtils.isEmpty(mCreditEnter)) {
            // 云端配置不存在时使用默认值
            mCreditEnter = "10-990";
        }
        return mCreditEnter;
    }

    public void setCreditEnter(String creditEnter) {
        this.mCreditEnter = creditEnter;
    }

    public long getCreditInvite() {
        // 0 is read as unset: a config without credit_invite yields 2000 from now on, while a
        // negative value passes through unchanged.
        if (mCreditInvite == 0) {
            mCreditInvite = 2000;
        }
        return mCreditInvite;
    }

    public void setCreditInvite(long creditInvite) {
        this.mCreditInvite = creditInvite;
    }

    public int getSuggestVersion() {
        return mSuggestVersion;
    }

    public void setSuggestVersion(int mSuggestVersion) {
        this.mSuggestVersion = mSuggestVersion;
    }

    public int getForceVersion() {
        return mForceVersion;
    }

    public void setForceVersion(int mForceVersion) {
        this.mForceVersion = mForceVersion;
    }

    public String getUpdateTitle() {
        return mUpdateTitle;
    }

    public void setUpdateTitle(String mUpdateTitle) {
        this.mUpdateTitle = mUpdateTitle;
    }

    public String getUpdateLinkUrl() {
        return mUpdateLinkUrl;
    }

    public void setUpdateLinkUrl(String mUpdateLinkUrl) {
        this.mUpdateLinkUrl = mUpdateLinkUrl;
    }

    public List<String> getSuggestUpdateDescList() {
        return mSuggestUpdateDescList;
    }

    public void setSuggestUpdateDescList(List<String> mSuggestUpdateDescList) {
        this.mSuggestUpdateDescList = mSuggestUpdateDescList;
    }

    public List<String> getForceUpdateDescList() {
        return mForceUpdateDescList;
    }

    public void setForceUpdateDescList(List<String> mForceUpdateDescList) {
        this.mForceUpdateDescList = mForceUpdateDescList;
    }

    public AdCloudConfigBean getAdCloudConfigBean() {
        return mAdCloudConfigBean;
    }

    public void setAdCloudConfigBean(AdCloudConfigBean adCloudConfigBean) {
        this.mAdCloudConfigBean = adCloudConfigBean;
    }

    public long getCloudUpdateDelayMs() {
        // The default is not stored: 0 yields 3,600,000 on every call, and a cloud value of 300000
        // is returned as is.
        if (mCloudUpdateDelayMs == 0) {
            return CLOUD_UPDATE_TIME_INTERVAL_IN_MS;
        } else {
            return mCloudUpdateDelayMs;
        }
    }

    public void setCloudUpdateDelayMs(long cloudUpdateDelayMs) {
        this.mCloudUpdateDelayMs = cloudUpdateDelayMs;
    }

    @NonNull
    public List<String> getHotRegionCodes() {
        // Returns whatever Gson or the setter stored, with no default applied.
        return mHotRegionCodes;
    }

    public void setHotRegionCodes(@NonNull List<String> hotRegionCodes) {
        this.mHotRegionCodes = hotRegionCodes;
    }

    public long getCreditInviteLimit() {
        // Like the update delay, 0 maps to 50000 on each call without changing the field.
        if (mCreditInviteLimit == 0) {
            return 50000;
        } else {
            return mCreditInviteLimit;
        }
    }

    public void setCreditInviteLimit(long creditInviteLimit) {
        this.mCreditInviteLimit = creditInviteLimit;
    }
}
