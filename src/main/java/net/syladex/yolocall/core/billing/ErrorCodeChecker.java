/*
 * Compares a billing response code with the Play billing library's USER_CANCELED constant; every
 * other code counts as needing a message.
 */
package net.syladex.yolocall.core.billing;

import com.android.billingclient.api.BillingClient;

/**
 * Tells the billing response codes that need no message to the user.
 */
public class ErrorCodeChecker {

    /** The user closed the payment sheet: nothing went wrong. */
    public static boolean isIgnorable(int code) {
        return code == BillingClient.BillingResponseCode.USER_CANCELED;
    }
}
