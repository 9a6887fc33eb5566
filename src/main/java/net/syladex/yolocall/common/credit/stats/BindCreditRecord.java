/*
 * Gson-mapped holder for one credit amount under the JSON key bind_credit; if the key is absent,
 * the value stays at 0.
 */
package net.syladex.yolocall.common.credit.stats;

import com.google.gson.annotations.SerializedName;

public class BindCreditRecord {

    @SerializedName("bind_credit")
    private long bindCredit;

    public long getBindCredit() {
        return bindCredit;
    }

    public void setBindCredit(long bindCredit) {
        this.bindCredit = bindCredit;
    }
}
