/*
 * Integer status codes: two small status values and two codes in the 3000 range.
 */
package net.syladex.yolocall.core.constants;

public class StatusCodes {
    public static final int STATUS_PRIMARY = 1;

    public static final int STATUS_SECONDARY = 2;

    public static final int STATUS_CODE_3001 = 3001;

    public static final int STATUS_CODE_3002 = 3002;
}
