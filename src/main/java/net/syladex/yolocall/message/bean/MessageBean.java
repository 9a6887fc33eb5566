/*
 * Gson maps each JSON field of the same name onto one public field; MessageAdapter formats time as
 * epoch milliseconds.
 */
package net.syladex.yolocall.message.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One SMS that a second number received.
 */
public class MessageBean {
    @SerializedName("id")
    public int id;
    @SerializedName("from")
    public String from;
    @SerializedName("content")
    public String content;
    @SerializedName("time")
    public long time;
}
