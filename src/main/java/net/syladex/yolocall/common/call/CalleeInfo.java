/*
 * Filled by Gson from the rate response, then passed between components as a Parcelable. The four
 * counts are longs and the rest are strings. A key missing from the JSON leaves its field at 0 or
 * null.
 */
package net.syladex.yolocall.common.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * What the server tells about a number before it is called: the credit a minute costs and the
 * minutes the user's credit buys, each on the main line and on the HD line, and the callee's
 * country, local time, nickname and avatar.
 */
public class CalleeInfo implements Parcelable {

    @SerializedName("dial_main_line")
    private long dialMainLine;

    @SerializedName("dial_hd_line")
    private long dialHdLine;

    @SerializedName("callback_main_line")
    private long callbackMainLine;

    @SerializedName("callback_hd_line")
    private long callbackHdLine;

    /**
     * The callee's number in full, country code first.
     */
    @SerializedName("dial_number")
    private String dialNumber;

    @SerializedName("country_name")
    private String countryName;

    /**
     * The callee's local time, "yyyy-MM-dd HH:mm".
     */
    @SerializedName("callee_time")
    private String calleeTime;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatar_url")
    private String avatarUrl;

    public CalleeInfo() {
    }

    /**
     * Must read exactly the order writeToParcel uses: the four longs in field order, then the five
     * strings. A field added to one method and not the other shifts every value after it.
     */
    protected CalleeInfo(Parcel in) {
        dialMainLine = in.readLong();
        dialHdLine = in.readLong();
        callbackMainLine = in.readLong();
        callbackHdLine = in.readLong();
        dialNumber = in.readString();
        countryName = in.readString();
        calleeTime = in.readString();
        nickname = in.readString();
        avatarUrl = in.readString();
    }

    public static final Creator<CalleeInfo> CREATOR = new Creator<CalleeInfo>() {
        @Override
        public CalleeInfo createFromParcel(Parcel in) {
            return new CalleeInfo(in);
        }

        @Override
        public CalleeInfo[] newArray(int size) {
            return new CalleeInfo[size];
        }
    };

    /**
     * Read-only accessors: fields are set only by Gson or by the Parcel constructor.
     */
    public long getDialMainLine() {
        return dialMainLine;
    }

    public long getDialHdLine() {
        return dialHdLine;
    }

    public long getCallbackMainLine() {
        return callbackMainLine;
    }

    public long getCallbackHdLine() {
        return callbackHdLine;
    }

    public String getDialNumber() {
        return dialNumber;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCalleeTime() {
        return calleeTime;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor above.
        dest.writeLong(dialMainLine);
        dest.writeLong(dialHdLine);
        dest.writeLong(callbackMainLine);
        dest.writeLong(callbackHdLine);
        dest.writeString(dialNumber);
        dest.writeString(countryName);
        dest.writeString(calleeTime);
        dest.writeString(nickname);
        dest.writeString(avatarUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
