package net.syladex.yolocall.common.security;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appcrypto.Crypto;

/**
 * Utility class for data encryption.
 */
public class CryptoUtils
{
    /**
     * The status values returned by checkSignature; only STATUS_VALID counts as a pass for callers
     * such as SecurityCheckHelper.
     */
    public static final int STATUS_VALID = 1;
    public static final int STATUS_INVALID = 0;
    public static final int STATUS_NEUTRAL = -1;
    public static final int STATUS_FAILED = -2;

    /**
     * Encrypt a value with a key. Null will be returned if failure happened.
     */
    @Nullable
    public static String encrypt(@NonNull Context context, @NonNull String value, @NonNull String key)
    {
        try
        {
            // Any exception from the library becomes a null return, so callers must null-check
            // instead of catching.
            return Crypto.encrypt(context, value, key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypt a value with the right key. Null will be returned if failure happened.
     */
    @Nullable
    public static String decrypt(@NonNull Object object, @NonNull String value, @NonNull String key)
    {
        try
        {
            // Takes an Object where encrypt takes a Context; failures become null just as in
            // encrypt.
            return Crypto.decrypt(object, value, key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Get the signature check status.
     * {@link #STATUS_INVALID} will be returned if the check throws.
     */
    public static int checkSignature(@NonNull Object object)
    {
        try
        {
            return Crypto.checkSignature(object);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A thrown check is reported as a definite failure, not as STATUS_NEUTRAL or
            // STATUS_FAILED.
            return STATUS_INVALID;
        }
    }
}
