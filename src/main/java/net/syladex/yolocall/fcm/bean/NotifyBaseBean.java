/*
 * Base notification data: type, subtype, title and description, which can be sent through a
 * Parcel. writeToParcel and the Parcel constructor must handle the same fields in the same order.
 * CREATOR always rebuilds a NotifyBaseBean, never a subclass.
 */
package net.syladex.yolocall.fcm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyBaseBean implements Parcelable {

    /*
     * 基本信息
     * */
    private int type;
    private int subType;
    private String title;
    private String desc;

    public NotifyBaseBean() {
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is type, subType, title, desc. The protected constructor must read the fields
        // back in exactly this order, or the values will shift into the wrong fields.
        dest.writeInt(this.type);
        dest.writeInt(this.subType);

        dest.writeString(this.title);
        dest.writeString(this.desc);
    }

    protected NotifyBaseBean(Parcel in) {
        this.type = in.readInt();
        this.subType = in.readInt();

        this.title = in.readString();
        this.desc = in.readString();
    }

    /**
     * This CREATOR always rebuilds the base class from the fields written above.
     */
    public static final Creator<NotifyBaseBean> CREATOR = new Creator<NotifyBaseBean>() {
        @Override
        public NotifyBaseBean createFromParcel(Parcel source) {
            return new NotifyBaseBean(source);
        }

        @Override
        public NotifyBaseBean[] newArray(int size) {
            return new NotifyBaseBean[size];
        }
    };

    public void setDesc(String des) {
        this.desc = des;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
