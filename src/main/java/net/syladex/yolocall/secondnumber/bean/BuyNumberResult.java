/*
 * Wraps the status code the server returns for a credit purchase or renewal.
 */
package net.syladex.yolocall.secondnumber.bean;

/**
 * The server's answer to a buy or renew with credits: 0 when done.
 */
public class BuyNumberResult {
    private final int code;

    public BuyNumberResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
