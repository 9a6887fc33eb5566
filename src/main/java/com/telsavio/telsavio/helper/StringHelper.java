/*
 * Hashes strings to MD5 hex.
 */
package com.telsavio.telsavio.helper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static helpers only; there is no state.
 */
public class StringHelper {

    /**
     * MD5 of the string as 32 lowercase hex digits.
     */
    public static String digest(String text) {
        try {
            // String.valueOf turns null into the text "null", so a null input hashes those four
            // characters.
            byte[] hash = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Formatter treats a negative byte as unsigned, so -1 gives "ff" and 10 gives
                // "0a", two digits each time.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on every Java platform, so this is not expected in
            // practice.
            throw new IllegalStateException(e);
        }
    }
}
