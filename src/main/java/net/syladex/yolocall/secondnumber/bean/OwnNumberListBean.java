/*
 * Gson's target for the owned-number list; numbers stays null when the JSON lacks that key.
 */
package net.syladex.yolocall.secondnumber.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's second numbers.
 */
public class OwnNumberListBean {
    @SerializedName("numbers")
    public List<OwnNumberBean> numbers;
}
