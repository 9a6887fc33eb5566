/*
 * Gson-mapped task record built on RequestParams, whose short wire keys plat, date, st, et, ct and
 * is_done map onto longer Java field names. TaskRewardRecord extends it with reward and ad fields,
 * so any key changed here changes that payload too.
 */
package net.syladex.yolocall.common.credit.dto;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.network.RequestParams;

public class TaskRecord extends RequestParams {
    @SerializedName("plat")
    private String plat;

    @SerializedName("date")
    private String date;

    /**
     * The three long timestamps default to 0, so Gson always writes them, even when never set,
     * while the unset String fields stay null.
     */
    @SerializedName("st")
    private long startTime;

    @SerializedName("et")
    private long endTime;

    @SerializedName("ct")
    private long createTime;

    /**
     * Sent as is_done; the getter uses the boolean isDone naming while the wire key stays snake
     * case.
     */
    @SerializedName("is_done")
    private boolean done;

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
