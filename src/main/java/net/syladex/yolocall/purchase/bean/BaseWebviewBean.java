/*
 * Filled through its setters; its code, message and data fields hold the whole answer and have no
 * getters.
 */
package net.syladex.yolocall.purchase.bean;

/**
 * The answer handed to the web purchase page: {code, msg, data}.
 */
public class BaseWebviewBean<T> {
    private int code;
    private String msg;
    private T data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(T data) {
        this.data = data;
    }
}
