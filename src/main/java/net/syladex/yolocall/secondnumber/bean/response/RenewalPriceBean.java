/*
 * Wraps the list of price options that Gson reads from the "phonenumber_price" key, each one a
 * BuySecNumPriceBean, and exposes it through a getter and a setter.
 */
package net.syladex.yolocall.secondnumber.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RenewalPriceBean implements Parcelable {
    /**
     * Gson leaves this null when the key is absent from the JSON, so callers of getPriceList
     * should check for null before iterating.
     */
    @SerializedName("phonenumber_price")
    private List<BuySecNumPriceBean> priceList;

    protected RenewalPriceBean(Parcel in) {
    }

    public void setPriceList(List<BuySecNumPriceBean> priceList) {
        this.priceList = priceList;
    }

    public List<BuySecNumPriceBean> getPriceList() {
        return priceList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<RenewalPriceBean> CREATOR = new Creator<RenewalPriceBean>() {
        @Override
        public RenewalPriceBean createFromParcel(Parcel source) {
            return new RenewalPriceBean(source);
        }

        @Override
        public RenewalPriceBean[] newArray(int size) {
            return new RenewalPriceBean[size];
        }
    };
}
