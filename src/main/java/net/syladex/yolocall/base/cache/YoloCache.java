/*
 * Keeps values in one private SharedPreferences file, each as its class name, a newline and its
 * Gson JSON, optionally encrypted and marked with the "enc:" prefix. getOrDefault reverses this:
 * it decrypts if needed, splits at the first newline and deserializes into the named class. The
 * typed getters all go through getOrDefault and convert or fall back to their defaults. crypt
 * keeps its AES key in the same file under its own entry and creates it when first needed, so
 * encrypted entries can be read only while that entry stays.
 */
package net.syladex.yolocall.base.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;

import net.syladex.yolocall.base.app.BaseApplication;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's key-value store. Each value is kept whole as its class name and its Gson JSON, so any
 * object comes back as it went in; a number reads back through getInt/getLong whatever its width,
 * and any value reads back through getString as its text. Values written with
 * {@link #putWithEncryption} are stored encrypted and read back through the same getters.
 */
public class YoloCache {

    private static final String FILE = "yolo_cache";
    /**
     * Holds the Base64 key as a raw string with no class-name line, so reading it through
     * getOrDefault fails the split and returns the default.
     */
    private static final String KEY_SECRET = "__yolo_cache_secret";
    /**
     * Prefix that tells getOrDefault to decrypt the rest of the entry before splitting it.
     */
    private static final String ENCRYPTED = "enc:";
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Stores the value under the key; null removes the key.
     */
    public static void put(String key, Object value) {
        putWithEncryption(key, value, false);
    }

    public static void putWithEncryption(String key, Object value, boolean encrypt) {
        // A null value has no class to record, so it clears the key instead, and later reads
        // return the caller's default.
        if (value == null) {
            remove(key);
            return;
        }
        // E.g. the Integer 5 is stored as "java.lang.Integer", a newline, then "5"; a class name
        // holds no newline, so the first newline always ends it.
        String entry = value.getClass().getName() + "\n" + GSON.toJson(value);
        if (encrypt) {
            try {
                entry = ENCRYPTED + crypt(Cipher.ENCRYPT_MODE, entry);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        prefs().edit().putString(key, entry).apply();
    }

    /**
     * The stored object, or the default when the key is absent or cannot be read back.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getOrDefault(String key, T defaultValue) {
        String entry = prefs().getString(key, null);
        if (entry == null) {
            return defaultValue;
        }
        try {
            if (entry.startsWith(ENCRYPTED)) {
                entry = crypt(Cipher.DECRYPT_MODE, entry.substring(ENCRYPTED.length()));
            }
            int split = entry.indexOf('\n');
            // Class.forName loads the recorded class and Gson rebuilds it; a class that no longer
            // exists throws and yields the default. The cast to T is unchecked, so a wrong T fails
            // only where the caller uses the result.
            return (T) GSON.fromJson(entry.substring(split + 1), Class.forName(entry.substring(0, split)));
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static String getString(String key, String defaultValue) {
        Object value = getOrDefault(key, null);
        // Any stored type reads back as text, e.g. a stored Integer 5 gives "5" and a stored
        // Boolean gives "true".
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Object value = getOrDefault(key, null);
        // Only a stored Boolean counts; a stored string "true" gives the default.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static int getInt(String key, int defaultValue) {
        Object value = getOrDefault(key, null);
        // Any Number narrows, e.g. a stored Long 4294967297 gives the int 1 and a Double 2.9 gives
        // 2.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public static long getLong(String key, long defaultValue) {
        Object value = getOrDefault(key, null);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * AES-GCM under a random key made on first use and kept in the store; the text is
     * Base64(iv + ciphertext).
     */
    private static String crypt(int mode, String text) throws GeneralSecurityException {
        SharedPreferences prefs = prefs();
        String secret = prefs.getString(KEY_SECRET, null);
        // The first encryption makes a 128-bit key; if this entry is later removed, older
        // encrypted entries no longer decrypt and their getters return defaults.
        if (secret == null) {
            byte[] key = new byte[16];
            new SecureRandom().nextBytes(key);
            secret = Base64.encodeToString(key, Base64.NO_WRAP);
            prefs.edit().putString(KEY_SECRET, secret).apply();
        }
        SecretKeySpec key = new SecretKeySpec(Base64.decode(secret, Base64.NO_WRAP), "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        if (mode == Cipher.ENCRYPT_MODE) {
            // A fresh 12-byte IV for each encryption, so the same value encrypts differently each
            // time; GCM adds a 128-bit tag that decryption checks.
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            cipher.init(mode, key, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // Layout is the 12 IV bytes then ciphertext with tag, e.g. a 20-byte entry gives 12 +
            // 20 + 16 = 48 bytes before Base64.
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        }
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        // Reads the IV from the first 12 bytes as written above; input too short or altered
        // throws, which getOrDefault turns into the default.
        cipher.init(mode, key, new GCMParameterSpec(128, in, 0, 12));
        return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
    }
}
