/*
 * Gson-mapped holder for one credit amount under the JSON key remain_credit, held as a long so
 * values beyond the int range fit.
 */
package net.syladex.yolocall.common.credit.stats;

import com.google.gson.annotations.SerializedName;

public class RemainCredit {

    @SerializedName("remain_credit")
    private long remainCredit;

    public long getRemainCredit() {
        return remainCredit;
    }

    public void setRemainCredit(long remainCredit) {
        this.remainCredit = remainCredit;
    }
}
