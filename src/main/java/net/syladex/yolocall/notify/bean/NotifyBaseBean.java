/*
 * Base notification holder with an integer id, an integer action code and title and description
 * strings, each behind a getter and setter. Implementing Serializable lets instances of this class
 * and its subclasses be serialized, and none of the fields is transient, so all of them are
 * included.
 */
package net.syladex.yolocall.notify.bean;

import java.io.Serializable;

public class NotifyBaseBean implements Serializable {
    /**
     * 通知消息ID
     */
    private int mNotifyId;
    /**
     * 通知消息具体操作
     */
    private int mNotifyAction;
    /**
     * 消息标题
     */
    private String mNotifyTitle;
    /**
     * 消息描述
     */
    private String mNotifyDesc;

    /**
     * Returns 0 until setNotifyId is called, as int fields default to 0.
     */
    public int getNotifyId() {
        return mNotifyId;
    }

    public void setNotifyId(int notifyId) {
        this.mNotifyId = notifyId;
    }

    public int getNotifyAction() {
        return mNotifyAction;
    }

    public void setNotifyAction(int notifyAction) {
        this.mNotifyAction = notifyAction;
    }

    public String getNotifyTitle() {
        return mNotifyTitle;
    }

    public void setNotifyTitle(String notifyTitle) {
        this.mNotifyTitle = notifyTitle;
    }

    public String getNotifyDesc() {
        return mNotifyDesc;
    }

    public void setNotifyDesc(String notifyDesc) {
        this.mNotifyDesc = notifyDesc;
    }
}
