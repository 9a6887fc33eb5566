/*
 * Carries one phone number from server JSON, which Gson parses under the snake_case names, to
 * screens by way of Parcel. The constructor fills the digits, the country and the region; the
 * number id comes only from JSON, and the order id is set after a Play purchase. The Parcel
 * constructor reads the five strings in exactly the order writeToParcel writes them.
 */
package net.syladex.yolocall.secondnumber.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A number on offer (or owned): its digits with the country code, region and the Play order that
 * paid for it.
 */
public class BuyNumberDetailBean implements Parcelable {
    @SerializedName("phone_number")
    private String phoneNumber;
    @SerializedName("iso_country")
    private String isoCountry;
    @SerializedName("region")
    private String region;
    @SerializedName("number_id")
    private String numberId;
    @SerializedName("order_id")
    private String orderId;

    public BuyNumberDetailBean(String phoneNumber, String isoCountry, String region) {
        this.phoneNumber = phoneNumber;
        this.isoCountry = isoCountry;
        this.region = region;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getIsoCountry() {
        return isoCountry;
    }

    /**
     * Returns the same field as getIsoCountry; there is no separate region code.
     */
    public String getRegionCode() {
        return isoCountry;
    }

    public String getRegion() {
        return region;
    }

    public String getNumberId() {
        return numberId;
    }

    /**
     * Set from the Play order once billing succeeds, before the result page receives the number.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Must mirror writeToParcel field for field, because a mismatch shifts every later string.
     */
    protected BuyNumberDetailBean(Parcel in) {
        phoneNumber = in.readString();
        isoCountry = in.readString();
        region = in.readString();
        numberId = in.readString();
        orderId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNumber);
        dest.writeString(isoCountry);
        dest.writeString(region);
        dest.writeString(numberId);
        dest.writeString(orderId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BuyNumberDetailBean> CREATOR = new Creator<BuyNumberDetailBean>() {
        @Override
        public BuyNumberDetailBean createFromParcel(Parcel in) {
            return new BuyNumberDetailBean(in);
        }

        @Override
        public BuyNumberDetailBean[] newArray(int size) {
            return new BuyNumberDetailBean[size];
        }
    };
}
