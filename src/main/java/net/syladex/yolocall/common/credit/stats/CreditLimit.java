/*
 * Gson-mapped limit record holding a count, an allowed count and a credit amount under the keys
 * count, allow_count and credit.
 */
package net.syladex.yolocall.common.credit.stats;

import com.google.gson.annotations.SerializedName;

public class CreditLimit {
    /**
     * Any key missing from the JSON leaves its field at 0, so a response without allow_count reads
     * as zero allowed.
     */
    @SerializedName("count")
    private int count;

    @SerializedName("allow_count")
    private int allowCount;

    @SerializedName("credit")
    private long credit;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getAllowCount() {
        return allowCount;
    }

    public void setAllowCount(int allowCount) {
        this.allowCount = allowCount;
    }

    public long getCredit() {
        return credit;
    }

    public void setCredit(long credit) {
        this.credit = credit;
    }
}
