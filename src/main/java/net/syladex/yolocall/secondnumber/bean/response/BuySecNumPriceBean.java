/*
 * Holds one second-number price option, filled by Gson from JSON keys such as "use_credit" and
 * "iap_product" and carried between Android components through a Parcel. It nests a
 * GooglePriceInfoBean for the store product, and that bean is parcelled inside this one. The
 * setters also let the object be built by hand, and getStart fills in a start time when it is
 * first asked for one.
 */
package net.syladex.yolocall.secondnumber.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BuySecNumPriceBean implements Parcelable {
    @SerializedName("name")
    private String name;

    @SerializedName("use_credit")
    private boolean useCredit;

    @SerializedName("user_goo_iap")
    private boolean userGooIap;

    @SerializedName("iap_product")
    private GooglePriceInfoBean iapProduct;

    @SerializedName("credit")
    private int credit;

    @SerializedName("month_cnt")
    private int monthCnt;

    @SerializedName("start")
    private long start;

    @SerializedName("expire")
    private long expire;

    public void setIapProduct(GooglePriceInfoBean iapProduct) {
        this.iapProduct = iapProduct;
    }

    public void setUserGooIap(boolean userGooIap) {
        this.userGooIap = userGooIap;
    }

    public int getCredit() {
        return credit;
    }

    public long getExpire() {
        return expire;
    }

    public GooglePriceInfoBean getIapProduct() {
        return iapProduct;
    }

    public int getMonthCnt() {
        return monthCnt;
    }

    public String getName() {
        return name;
    }

    /**
     * A start of zero counts as unset. The first call stores the current time in milliseconds, and
     * later calls return that same stored value. For example, a bean parsed without a "start" key
     * reports the time of its first getStart call.
     */
    public long getStart() {
        if (start == 0) {
            start = System.currentTimeMillis();
        }
        return start;
    }

    public boolean isUseCredit() {
        return useCredit;
    }

    public boolean isUserGooIap() {
        return userGooIap;
    }

    public BuySecNumPriceBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this fixed order, not in declaration order. The Parcel constructor
        // must read them in exactly the same order and types, or every value after a swapped pair
        // comes back wrong. Booleans go out as a single byte, 1 or 0. The start field is written
        // raw, so an unset start travels as zero and the receiving copy picks its own time on its
        // first getStart call.
        dest.writeString(this.name);
        dest.writeByte((byte) (this.userGooIap ? 1 : 0));
        dest.writeParcelable(this.iapProduct, flags);
        dest.writeByte((byte) (this.useCredit ? 1 : 0));
        dest.writeInt(this.credit);
        dest.writeLong(this.start);
        dest.writeLong(this.expire);
        dest.writeInt(this.monthCnt);
    }

    protected BuySecNumPriceBean(Parcel in) {
        this.name = in.readString();
        this.userGooIap = in.readByte() != 0;
        // Passes GooglePriceInfoBean's class loader so the nested Parcelable class can be resolved
        // when it is unparcelled.
        this.iapProduct = in.readParcelable(GooglePriceInfoBean.class.getClassLoader());
        this.useCredit = in.readByte() != 0;
        this.credit = in.readInt();
        this.start = in.readLong();
        this.expire = in.readLong();
        this.monthCnt = in.readInt();
    }

    public static final Creator<BuySecNumPriceBean> CREATOR = new Creator<BuySecNumPriceBean>() {
        @Override
        public BuySecNumPriceBean createFromParcel(Parcel source) {
            return new BuySecNumPriceBean(source);
        }

        @Override
        public BuySecNumPriceBean[] newArray(int size) {
            return new BuySecNumPriceBean[size];
        }
    };

    public void setName(String name) {
        this.name = name;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setUseCredit(boolean useCredit) {
        this.useCredit = useCredit;
    }

    public void setMonthCnt(int monthCnt) {
        this.monthCnt = monthCnt;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }
}
