/*
 * Gson-mapped pair of counters under the keys continue and total_continue. The Java field is named
 * continueCount because continue is a reserved word. A missing key leaves its counter at 0.
 */
package net.syladex.yolocall.common.credit.stats;

import com.google.gson.annotations.SerializedName;

public class ContinueStats {

    @SerializedName("continue")
    private int continueCount;

    @SerializedName("total_continue")
    private int totalContinue;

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
}
