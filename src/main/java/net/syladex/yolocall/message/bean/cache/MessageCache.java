/*
 * Gson reads and writes its single list under the JSON key "messages", both for server answers and
 * for the copy kept by MessageManager.
 */
package net.syladex.yolocall.message.bean.cache;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.syladex.yolocall.message.bean.MessageBean;

/**
 * A page of a number's SMS, oldest first: as the server sent it, or as kept for the next visit.
 */
public class MessageCache {
    @SerializedName("messages")
    private List<MessageBean> messageList;

    public MessageCache(List<MessageBean> messageList) {
        this.messageList = messageList;
    }

    public List<MessageBean> getMessageList() {
        return messageList;
    }
}
