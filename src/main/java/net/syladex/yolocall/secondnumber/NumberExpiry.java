/*
 * A single static field shared across the app; it stays 0 until something sets it.
 */
package net.syladex.yolocall.secondnumber;

/**
 * When the numbers now on offer stop being offered, in epoch milliseconds.
 */
public class NumberExpiry {
    public static long expireTime;
}
