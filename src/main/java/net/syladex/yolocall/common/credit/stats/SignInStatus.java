/*
 * Gson-mapped sign-in state that holds the same continue and total_continue counters as
 * ContinueStats, plus the date of the last sign-in as a string.
 */
package net.syladex.yolocall.common.credit.stats;

import com.google.gson.annotations.SerializedName;

/**
 * 签到信息
 */
public class SignInStatus {

    @SerializedName("continue")
    private int continueCount;

    @SerializedName("total_continue")
    private int totalContinue;

    /**
     * Kept as the raw string from the JSON with no date parsing here; if the key is missing, it
     * stays null.
     */
    @SerializedName("last_sign_date")
    private String lastSignDate;

    public int getContinueCount() {
        return continueCount;
    }

    public void setContinueCount(int continueCount) {
        this.continueCount = continueCount;
    }

    public int getTotalContinue() {
        return totalContinue;
    }

    public void setTotalContinue(int totalContinue) {
        this.totalContinue = totalContinue;
    }

    public String getLastSignDate() {
        return lastSignDate;
    }

    public void setLastSignDate(String lastSignDate) {
        this.lastSignDate = lastSignDate;
    }
}
