/*
 * Holds the store product details for a price option: product id, description, price and original
 * price. Gson reads them as strings from the "product_id", "desc", "price" and "original_price"
 * keys, and they are parcelled as four strings. Prices stay as text here, and nothing is parsed or
 * computed from them.
 */
package net.syladex.yolocall.secondnumber.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GooglePriceInfoBean implements Parcelable {
    @SerializedName("product_id")
    private String productId;

    @SerializedName("desc")
    private String desc;

    @SerializedName("price")
    private String price;

    @SerializedName("original_price")
    private String originalPrice;

    /**
     * Reached through CREATOR when a parcel is read back, for example as the nested product inside
     * a parcelled BuySecNumPriceBean.
     */
    protected GooglePriceInfoBean(Parcel in) {
        productId = in.readString();
        desc = in.readString();
        price = in.readString();
        originalPrice = in.readString();
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDesc() {
        return desc;
    }

    public String getProductId() {
        return productId;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (product id, description, price, original price) must match the reads in
        // the Parcel constructor one for one, because a Parcel carries no field names.
        dest.writeString(productId);
        dest.writeString(desc);
        dest.writeString(price);
        dest.writeString(originalPrice);
    }

    public static final Creator<GooglePriceInfoBean> CREATOR = new Creator<GooglePriceInfoBean>() {
        @Override
        public GooglePriceInfoBean createFromParcel(Parcel source) {
            return new GooglePriceInfoBean(source);
        }

        @Override
        public GooglePriceInfoBean[] newArray(int size) {
            return new GooglePriceInfoBean[size];
        }
    };
}
