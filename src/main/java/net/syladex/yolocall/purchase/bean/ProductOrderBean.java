/*
 * Holds one purchasable credit product as Gson parses it from JSON, using the keys given in the
 * @SerializedName annotations, plus two fields that only the client sets. The getters and setters
 * read and write the fields directly, with no checks or conversion. PurchaseCardAdapter reads the
 * prices, badge flags, credits, selection and loading state to draw each card.
 */
package net.syladex.yolocall.purchase.bean;

import com.google.gson.annotations.SerializedName;

public class ProductOrderBean {
    @SerializedName("available")
    private boolean isAvailable;
    /**
     * Credit amount shown on the card after CreditFormatter.format.
     */
    @SerializedName("credits")
    private long mCredits;
    /**
     * Kept as the raw JSON string; nothing here parses it as a date.
     */
    @SerializedName("expire")
    private String mExpireDate;
    @SerializedName("is_hot")
    private boolean isHot;
    @SerializedName("new")
    private boolean isNew;
    @SerializedName("is_sale")
    private boolean isOnSale;
    /**
     * The card adapter compares this with price and shows it struck through only when it is
     * strictly greater.
     */
    @SerializedName("original_price")
    private float mOriginalPrice;
    @SerializedName("price")
    private float mPrice;
    @SerializedName("desc")
    private String mProductDesc;
    @SerializedName("product_id")
    private String mProductId;

    private boolean isSelected;

    /**
     * When true, the card adapter shows only the placeholder and skips every other field.
     */
    private boolean isLoading;

    public long getCredits() {
        return mCredits;
    }

    public String getExpireDate() {
        return mExpireDate;
    }

    public float getOriginalPrice() {
        return mOriginalPrice;
    }

    public float getPrice() {
        return mPrice;
    }

    public String getProductDesc() {
        return mProductDesc;
    }

    public String getProductId() {
        return mProductId;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public boolean isHot() {
        return isHot;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isOnSale() {
        return isOnSale;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public void setCredits(long credits) {
        mCredits = credits;
    }

    public void setExpireDate(String expireDate) {
        mExpireDate = expireDate;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setOnSale(boolean onSale) {
        isOnSale = onSale;
    }

    public void setOriginalPrice(float originalPrice) {
        mOriginalPrice = originalPrice;
    }

    public void setPrice(float price) {
        mPrice = price;
    }

    public void setProductDesc(String productDesc) {
        mProductDesc = productDesc;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
