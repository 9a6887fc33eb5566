/*
 * Price row built from two NumberPriceDetailView children, one for a money (in-app purchase) price
 * and one for a credit price, filled from a BuySecNumPriceBean. setBuyNumPriceBean shows each
 * child from its own flag, so a bean may show both, one or neither. It also stores the bean as the
 * child's tag, so the caller's click listeners can read it back from the clicked view.
 */
package net.syladex.yolocall.secondnumber.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.syladex.touchcall.R;
import net.syladex.yolocall.secondnumber.bean.response.BuySecNumPriceBean;

public class NumberPriceItemView extends FrameLayout {

    private NumberPriceDetailView mMoneyView;
    private NumberPriceDetailView mCreditView;

    public NumberPriceItemView(@NonNull Context context) {
        this(context, null);
    }

    public NumberPriceItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPriceItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NumberPriceItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Both children come from the inflated layout, so these ids must exist in view_num_price_item
     * or later calls fail on null.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_num_price_item, this);
        mMoneyView = (NumberPriceDetailView) findViewById(R.id.num_price_detail_money);
        mCreditView = (NumberPriceDetailView) findViewById(R.id.num_price_detail_credit);
    }

    private void setPriceCreditAvailable(boolean available) {
        mCreditView.setVisibility(available ? VISIBLE : GONE);
    }

    private void setPriceMoneyAvailable(boolean available) {
        mMoneyView.setVisibility(available ? VISIBLE : GONE);
    }

    private void updatePriceCreditInfo(String title, String credit) {
        mCreditView.updatePriceCreditInfo(title, credit);
    }

    private void updatePriceMoneyInfo(String title, String money, String originalMoney) {
        mMoneyView.updatePriceMoneyInfo(title, money, originalMoney);
    }

    public void setBuyNumPriceBean(@NonNull BuySecNumPriceBean buyNumPriceBean, @NonNull View.OnClickListener creditClickListener,
                                   @NonNull View.OnClickListener moneyClickListener) {

        // The credit title comes from getName, and the amount is the credit number as text; for
        // example, a credit of 300 shows "300".
        if (buyNumPriceBean.isUseCredit()) {
            setPriceCreditAvailable(true);
            updatePriceCreditInfo(buyNumPriceBean.getName(), String.valueOf(buyNumPriceBean.getCredit()));
            mCreditView.setTag(buyNumPriceBean);
            mCreditView.setOnClickListener(creditClickListener);
        } else {
            setPriceCreditAvailable(false);
        }
        if (buyNumPriceBean.isUserGooIap()) {
            setPriceMoneyAvailable(true);
            // Both amounts get a "$" prefix; for example, a price of 4.99 becomes "$4.99". The
            // original-price string is therefore never empty, so NumberPriceDetailView always
            // shows it struck through on this path.
            updatePriceMoneyInfo(buyNumPriceBean.getIapProduct().getDesc(), "$" + buyNumPriceBean.getIapProduct().getPrice(),
                    "$" + buyNumPriceBean.getIapProduct().getOriginalPrice());
            mMoneyView.setTag(buyNumPriceBean);
            mMoneyView.setOnClickListener(moneyClickListener);
        } else {
            setPriceMoneyAvailable(false);
        }


    }
}
