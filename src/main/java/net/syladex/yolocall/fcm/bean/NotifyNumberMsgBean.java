/*
 * Standalone Parcelable bean for number-message notifications. It does not extend NotifyBaseBean,
 * so it declares its own type, title and description. fromMessage sets type 8 and copies the
 * title, description, sender, recipient and uuid from the FCM data map. count and status are not
 * read from the message, so they stay 0 until set through their setters. Parcelling writes three
 * ints and then five strings, and the Parcel constructor reads them back in the same sequence.
 */
package net.syladex.yolocall.fcm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class NotifyNumberMsgBean implements Parcelable {

    /*
     * 基本信息
     * */
    private int type;
    /**
     * count and status are filled only through their setters or by unparcelling, never by
     * fromMessage.
     */
    private int count;
    private int status;

    private String title;
    private String desc;
    private String from;
    private String to;
    private String uuid;

    public NotifyNumberMsgBean() {
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getStatus() {
        return status;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public int getCount() {
        return count;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written as type, count, status, title, desc, from, to, uuid. The
        // constructor below must keep this exact sequence, or the values will shift into the wrong
        // fields.
        dest.writeInt(this.type);
        dest.writeInt(this.count);
        dest.writeInt(this.status);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.from);
        dest.writeString(this.to);
        dest.writeString(this.uuid);
    }

    /**
     * This constructor reads the fields in the order writeToParcel wrote them. Any field added to
     * the class must be inserted at the same position in both methods.
     */
    protected NotifyNumberMsgBean(Parcel in) {
        this.type = in.readInt();
        this.count = in.readInt();
        this.status = in.readInt();

        this.title = in.readString();
        this.desc = in.readString();
        this.from = in.readString();
        this.to = in.readString();
        this.uuid = in.readString();
    }

    /**
     * The Parcel framework uses this CREATOR to rebuild instances and arrays of this class when
     * they are unpacked from a Parcel.
     */
    public static final Creator<NotifyNumberMsgBean> CREATOR = new Creator<NotifyNumberMsgBean>() {
        @Override
        public NotifyNumberMsgBean createFromParcel(Parcel source) {
            return new NotifyNumberMsgBean(source);
        }

        @Override
        public NotifyNumberMsgBean[] newArray(int size) {
            return new NotifyNumberMsgBean[size];
        }
    };

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }


    public static NotifyNumberMsgBean fromMessage(RemoteMessage message) {
        Map<String, String> extra = message.getData();
        NotifyNumberMsgBean data = new NotifyNumberMsgBean();

        // Type 8 tags this bean as the number-message kind. This is independent of the action code
        // that routed the message.
        data.setType(8);

        data.setTitle(extra.get("key_fcm_title"));
        data.setDesc(extra.get("key_fcm_desc"));
        // The sender and recipient come from separate keys. Either one is null if its key is
        // absent.
        data.setFrom(extra.get("key_fcm_msg_from"));
        data.setTo(extra.get("key_fcm_msg_to"));
        data.setUuid(extra.get("key_fcm_msg_uuid"));

        return data;
    }
}
