/*
 * Price card that shows a title above either a credit amount, or a money amount with an optional
 * struck-through original price. Each update method makes its own row visible and hides the other,
 * so the most recent call decides which form is shown.
 */
package net.syladex.yolocall.secondnumber.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.syladex.touchcall.R;

public class NumberPriceDetailView extends FrameLayout{

    private TextView mPriceDetailTitle;

    private LinearLayout mLlPriceCredit;
    private TextView mPriceCreditNum;

    private LinearLayout mLlPriceMoney;
    private TextView mTvPriceMoney;
    private TextView mTvOriginalPriceMoney;

    public NumberPriceDetailView(@NonNull Context context) {
        this(context,null);
    }

    public NumberPriceDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NumberPriceDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor delegates here, so the layout is inflated once, whichever
     * constructor inflation or code uses.
     */
    public NumberPriceDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root adds view_num_price_detail as children of this
        // FrameLayout, so the lookups below search that subtree.
        LayoutInflater.from(context).inflate(R.layout.view_num_price_detail, this);
        mPriceDetailTitle = (TextView) findViewById(R.id.tv_num_price_title);
        mLlPriceCredit = (LinearLayout) findViewById(R.id.ll_num_price_credit);
        mPriceCreditNum = (TextView) findViewById(R.id.tv_num_price_credit);
        mLlPriceMoney = (LinearLayout) findViewById(R.id.ll_num_price_money);
        mTvPriceMoney = (TextView) findViewById(R.id.tv_num_price_money);
        mTvOriginalPriceMoney = (TextView) findViewById(R.id.tv_num_original_money);
    }

    public void updatePriceCreditInfo(String title, String credit){
        mPriceDetailTitle.setText(title);
        mPriceCreditNum.setText(credit);

        mLlPriceMoney.setVisibility(View.GONE);
        mLlPriceCredit.setVisibility(View.VISIBLE);
    }

    public void updatePriceMoneyInfo(String title, String money, String originalMoney){
        mPriceDetailTitle.setText(title);
        mTvPriceMoney.setText(money);
        // originalMoney must be non-null because isEmpty is called on it; when it is empty, the
        // original-price view keeps whatever text and visibility it already had.
        if (!originalMoney.isEmpty()) {
            mTvOriginalPriceMoney.setText(originalMoney);
            mTvOriginalPriceMoney.setVisibility(VISIBLE);
            mTvOriginalPriceMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //添加中划线
        }
        mLlPriceMoney.setVisibility(View.VISIBLE);
        mLlPriceCredit.setVisibility(View.GONE);

    }

}
