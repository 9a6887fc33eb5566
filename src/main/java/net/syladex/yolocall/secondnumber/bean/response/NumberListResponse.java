/*
 * Gson's target for a region's number offer: the numbers, how long the offer holds in seconds, and
 * the prices that apply to them.
 */
package net.syladex.yolocall.secondnumber.bean.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.syladex.yolocall.secondnumber.bean.BuyNumberDetailBean;

/**
 * Numbers on offer in a region, for how many seconds the offer holds, and their prices.
 */
public class NumberListResponse {
    @SerializedName("numbers")
    private List<BuyNumberDetailBean> numbers;
    /**
     * A count of seconds, not milliseconds; it is zero when the JSON has no expire_seconds.
     */
    @SerializedName("expire_seconds")
    private long expireSeconds;
    @SerializedName("prices")
    private List<BuySecNumPriceBean> prices;

    public List<BuyNumberDetailBean> getNumbers() {
        return numbers;
    }

    public long getExpireSeconds() {
        return expireSeconds;
    }

    public List<BuySecNumPriceBean> getPrices() {
        return prices;
    }
}
