/*
 * Gson fills these public fields from the owned-number JSON; start and expire are the paid period
 * in epoch milliseconds as formatPrice reads them, and priceList feeds the renewal wizard.
 */
package net.syladex.yolocall.secondnumber.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.syladex.yolocall.secondnumber.bean.response.BuySecNumPriceBean;

/**
 * A second number the user owns, until when, and its renewal prices.
 */
public class OwnNumberBean {
    @SerializedName("phone_number")
    public String phoneNumber;
    @SerializedName("region_code")
    public String regionCode;
    @SerializedName("start")
    public long start;
    @SerializedName("expire")
    public long expire;
    @SerializedName("phonenumber_price")
    public List<BuySecNumPriceBean> priceList;
}
