/*
 * Gson request body for reporting an ad event, with the ad id, platform, start, click and end
 * times, and a done flag under short keys. Setters store times unchanged, but the time getters
 * divide by 1000. A millisecond value that is set therefore reads back in seconds.
 */
package net.syladex.yolocall.common.ad.bean;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 *     desc   : 广告上报请求bean
 * </pre>
 */
public class AdReportRequest extends net.syladex.yolocall.core.network.BaseRequest {

    /**
     * Gson serializes fields by reflection, not getters, so "st", "ct" and "et" carry the stored
     * values, not the divided ones.
     */
    @SerializedName("st")
    private long mStartTime;

    @SerializedName("ad_id")
    private String mAdId;

    @SerializedName("plat")
    private String mPlatType;

    @SerializedName("ct")
    private long mClickTime;

    @SerializedName("et")
    private long mEndTime;

    @SerializedName("is_done")
    private boolean isDone;

    public String getAdId() {
        return mAdId;
    }

    public long getClickTime() {
        // Integer division truncates: 12999 gives 12. The same holds for the other two time
        // getters.
        return mClickTime / 1000;
    }

    public long getEndTime() {
        return mEndTime / 1000;
    }

    public String getPlatType() {
        return mPlatType;
    }

    public long getStartTime() {
        return mStartTime / 1000;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setAdId(String adId) {
        mAdId = adId;
    }

    public void setClickTime(long clickTime) {
        mClickTime = clickTime;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public void setPlatType(String platType) {
        mPlatType = platType;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }
}
