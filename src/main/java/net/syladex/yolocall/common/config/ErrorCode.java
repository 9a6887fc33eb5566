/*
 * Answers whether a result code belongs to a fixed set, by scanning that set. What each code means
 * is decided by the caller.
 */
package net.syladex.yolocall.common.config;

/**
 * The result codes that the app handles itself. ResponseHandler shows the server's message for
 * any other code.
 */
public class ErrorCode {

    /**
     * Order doesn't matter and a duplicate entry does no harm, because only whether some entry
     * matches is asked. Negative and positive codes share one array.
     */
    private static final int[] KNOWN_CODES = {
            0,                          // success
            1,                          // the user does not exist: logout
            2,                          // request refused
            3,                          // the server's message is shown as it is
            5, 6,                       // token expired: logout
            7,                          // already bound / already exists / not ready yet
            8,                          // limit reached
            9,                          // forbidden user: logout
            21, 22, 23, 24, 26, 27, 29, // login and SMS code checks
            31, 32, 33, 35,             // invite code checks
            42,                         // contact already exists
            -11, -13, -14, -15, -16,    // no response, empty or unreadable reply
            -17                         // no network
    };

    /**
     * A linear scan of the 27 entries. For example, 4 and 25 are not listed, so both return false,
     * while 0 and -17 return true.
     */
    public static boolean isKnownCode(int code) {
        for (int known : KNOWN_CODES) {
            if (known == code) {
                return true;
            }
        }
        return false;
    }
}
