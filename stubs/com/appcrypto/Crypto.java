// Stand-in for com.appcrypto.Crypto (an encryption and signature-check library, served by no
// registry): AES-128/CBC/PKCS5 with the key and IV taken from the SHA-256 of the given key, so one
// key always gives the same cipher text and decrypts it; text in Base64. The signature check has no
// reference signature to compare with, so it never reports valid.
package com.appcrypto;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto {
    /** What checkSignature answers: the signature is not the expected one. */
    private static final int STATUS_INVALID = 0;

    private Crypto() {
    }

    public static String encrypt(Context context, String value, String key) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(value.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(Object object, String value, String key) throws Exception {
        byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(value, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    public static int checkSignature(Object object) {
        return STATUS_INVALID;
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32)));
        return cipher;
    }
}
