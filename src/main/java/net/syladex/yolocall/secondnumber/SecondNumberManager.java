/*
 * Keeps the last fetched list of owned second numbers in a static field and formats a number's
 * paid period as two dates.
 */
package net.syladex.yolocall.secondnumber;

import android.text.format.DateFormat;

import net.syladex.yolocall.secondnumber.bean.OwnNumberListBean;

/**
 * The user's second numbers as last read from the server, for the screens that offer them.
 */
public class SecondNumberManager {
    /**
     * Null until setOwnNumbers is called; both getters return this same object.
     */
    private static OwnNumberListBean ownNumbers;

    public static void setOwnNumbers(OwnNumberListBean numbers) {
        ownNumbers = numbers;
    }

    public static OwnNumberListBean getOwnNumberList() {
        return ownNumbers;
    }

    public static OwnNumberListBean getOwnNumbers() {
        return ownNumbers;
    }

    /** The period a price pays for, "from ~ to" by date. */
    public static String formatPrice(long start, long expire) {
        // Both values are read as epoch milliseconds and formatted in the device's time zone,
        // giving "start ~ expire".
        return DateFormat.format("yyyy-MM-dd", start) + " ~ " + DateFormat.format("yyyy-MM-dd", expire);
    }
}
