/*
 * Holds the state of the buy-a-number wizard and travels between screens as a Parcelable. It names
 * the page to show, a tag string, the switch type, the number, its prices and the chosen price.
 * Each constructor fills only the fields its page needs and leaves the rest null, and the switch
 * type defaults to buying. PurchaseLauncher, for instance, re-aims one instance at a result page
 * instead of building a new one.
 */
package net.syladex.yolocall.secondnumber.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.secondnumber.bean.response.BuySecNumPriceBean;

/**
 * The wizard's state: the page to show (0 region, 1 number, 2 detail, 3/4 credit result, 5/6
 * Play result, 7 unfinished purchases), the region chosen, whether this buys (1) or renews (2)
 * a number, the number, its prices and the price chosen.
 */
public class FragmentSwitchBean implements Parcelable {
    private int pageIndex;
    private String tag;
    /**
     * 1 buys and 2 renews; the value stays 1 unless setSwitchType changes it.
     */
    private int switchType = 1;
    private BuyNumberDetailBean numberDetail;
    private List<BuySecNumPriceBean> priceList;
    private BuySecNumPriceBean priceBean;

    public FragmentSwitchBean(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public FragmentSwitchBean(int pageIndex, String tag) {
        this.pageIndex = pageIndex;
        this.tag = tag;
    }

    public FragmentSwitchBean(int pageIndex, BuyNumberDetailBean numberDetail, List<BuySecNumPriceBean> priceList) {
        this.pageIndex = pageIndex;
        this.numberDetail = numberDetail;
        this.priceList = priceList;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getTag() {
        return tag;
    }

    public int getSwitchType() {
        return switchType;
    }

    public void setSwitchType(int switchType) {
        this.switchType = switchType;
    }

    public BuyNumberDetailBean getNumberDetail() {
        return numberDetail;
    }

    /**
     * Returns the same field as getNumberDetail.
     */
    public BuyNumberDetailBean getNumberInfo() {
        return numberDetail;
    }

    public List<BuySecNumPriceBean> getPriceList() {
        return priceList;
    }

    public BuySecNumPriceBean getPriceBean() {
        return priceBean;
    }

    public void setPriceBean(BuySecNumPriceBean priceBean) {
        this.priceBean = priceBean;
    }

    /**
     * Reads fields in the order writeToParcel writes them; the nested beans are resolved through
     * their own class loaders.
     */
    protected FragmentSwitchBean(Parcel in) {
        pageIndex = in.readInt();
        tag = in.readString();
        switchType = in.readInt();
        numberDetail = in.readParcelable(BuyNumberDetailBean.class.getClassLoader());
        priceList = in.createTypedArrayList(BuySecNumPriceBean.CREATOR);
        priceBean = in.readParcelable(BuySecNumPriceBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageIndex);
        dest.writeString(tag);
        dest.writeInt(switchType);
        dest.writeParcelable(numberDetail, flags);
        // writeTypedList is never given null: an absent list is written as empty, so after a round
        // trip getPriceList returns an empty list, not null.
        dest.writeTypedList(priceList == null ? new ArrayList<BuySecNumPriceBean>() : priceList);
        dest.writeParcelable(priceBean, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FragmentSwitchBean> CREATOR = new Creator<FragmentSwitchBean>() {
        @Override
        public FragmentSwitchBean createFromParcel(Parcel in) {
            return new FragmentSwitchBean(in);
        }

        @Override
        public FragmentSwitchBean[] newArray(int size) {
            return new FragmentSwitchBean[size];
        }
    };
}
