/*
 * Renders a card whose background, title, picture, button text and button colour all come from
 * resource IDs set as XML attributes. Each constructor passes to initUI, which reads the
 * attributes, inflates a fixed layout into this view and fills it. It then keeps the button,
 * picture container and status picture views so callers can change them later through the getters.
 */
package net.syladex.yolocall.credit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.widget.shadowlib.ShadowView;

public class CreditSubCard extends ShadowView {

    private TextView mCardBtnTv;

    private View mCardImgContainer;

    private ImageView mCardStatusImgIv;

    public CreditSubCard(Context context) {
        super(context);
        initUI(context, null);
    }

    public CreditSubCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI(context, attrs);
    }

    public CreditSubCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context, attrs);
    }

    private void initUI(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CreditSubCard);

        // Indices into the CreditSubCard styleable attributes
        int cardNumber = typedArray.getResourceId(5, -1);
        // These are indices into R.styleable.CreditSubCard. An attribute left unset yields -1, and
        // that value is passed unchanged to the setters below.
        int cardBgResId = typedArray.getResourceId(0, -1);
        int cardNameResId = typedArray.getResourceId(6, -1);
        int cardImgResId = typedArray.getResourceId(4, -1);
        int cardDesTextResId = typedArray.getResourceId(1, -1);
        int cardBtnResId = typedArray.getResourceId(2, -1);
        int cardBtnColorResId = typedArray.getResourceId(3, -1);

        // All needed values are already copied into ints, so the TypedArray can be handed back
        // before the layout is inflated.
        typedArray.recycle();

        // 填充布局
        LayoutInflater.from(getContext()).inflate(R.layout.view_credit_sub_card, this);

        findViewById(R.id.credit_sub_card_container).setBackgroundResource(cardBgResId);
        ((TextView) findViewById(R.id.credit_sub_card_title_tv)).setText(cardNameResId);
        // Only these three views are kept in fields. The title, picture and background are set
        // once here and are not reachable afterwards.
        mCardImgContainer = findViewById(R.id.credit_sub_card_img_container);
        ((ImageView) findViewById(R.id.credit_sub_card_img_iv)).setImageResource(cardImgResId);
        mCardStatusImgIv = (ImageView) findViewById(R.id.credit_sub_card_status_img_iv);
        mCardBtnTv = (TextView) findViewById(R.id.credit_sub_card_btn_tv);
        mCardBtnTv.setText(cardBtnResId);
        // setTextColor takes a colour value, not a resource ID, so the ID read from index 3 is
        // resolved through getResources().getColor first.
        mCardBtnTv.setTextColor(getResources().getColor(cardBtnColorResId));
    }

    /**
     * Returns the button created in initUI, so callers can attach listeners or change its text
     * after construction.
     */
    public TextView getCardBtnTv() {
        return mCardBtnTv;
    }

    public View getCardImgContainer() {
        return mCardImgContainer;
    }

    public ImageView getCardStatusImgIv() {
        return mCardStatusImgIv;
    }
}
