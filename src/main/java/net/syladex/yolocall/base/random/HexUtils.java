/*
 * Builds lowercase hex strings, either random from a shared SecureRandom or from bytes.
 */
package net.syladex.yolocall.base.random;

import java.security.SecureRandom;

public class HexUtils {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A random string of the given number of lowercase hex digits.
     */
    public static String randomHex(int length) {
        // Zero gives an empty string and a negative length throws NegativeArraySizeException.
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            out[i] = DIGITS[RANDOM.nextInt(16)];
        }
        return new String(out);
    }

    public static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xf drops the sign bits a negative byte gets when shifted, e.g. byte -1
            // gives "ff", two digits per byte.
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
