/*
 * Produces HMAC-SHA256 signatures as hex through HexUtils, returning an empty string on missing
 * input or any failure.
 */
package net.syladex.yolocall.base.random;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request bodies for the API server.
 */
public class RequestSigner {

    /**
     * Lowercase hex HMAC-SHA256 of the UTF-8 content under the key; empty when either is empty.
     */
    public static String sign(String content, String key) {
        // Empty content still gets signed; only a null content or a null or empty key gives an
        // empty result.
        if (content == null || key == null || key.isEmpty()) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The 32-byte MAC becomes 64 hex characters.
            return HexUtils.toHex(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
