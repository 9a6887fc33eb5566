/*
 * A fixed test vector pins RequestSigner.sign, which takes the message first and then the key, to
 * lowercase-hex HMAC-SHA256.
 */
package net.syladex.yolocall.base.random;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RequestSignerTest {

    @Test
    public void signsAsLowercaseHexHmacSha256() {
        // RFC 4231, test case 2.
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                RequestSigner.sign("what do ya want for nothing?", "Jefe"));
    }
}
