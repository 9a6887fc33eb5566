/*
 * Lays out a coin icon followed by a credit amount in a horizontal, centred row. Sizes, colour and
 * a starting amount come from layout attributes when present. Views created in code fall back to
 * fixed resources and get no starting text. updateCreditText and setTextStyleBold change the text
 * view later, and amounts are formatted by CreditFormatter on both paths.
 */
package net.syladex.yolocall.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.touchcall.R;

public class CoinCreditView extends LinearLayout {

    private TextView mTvCredit;

    public CoinCreditView(Context context) {
        this(context, null);
    }

    public CoinCreditView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoinCreditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CoinCreditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        ImageView ivCredit = new ImageView(getContext());
        mTvCredit = new TextView(getContext());

        LayoutParams layoutParams;

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CoinCreditView, 0, 0);

            // The value is in pixels and is applied to setTextSize as pixels. The fallback is 10sp
            // converted to pixels.
            float textSize = ta.getDimension(R.styleable.CoinCreditView_text_size,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                            getResources().getDisplayMetrics()));
            // The fallback 19 is taken as raw pixels, not dp, so the icon size can differ from the
            // dp19 used when there are no attributes.
            int coinWidth = ta.getDimensionPixelOffset(R.styleable.CoinCreditView_coin_width, 19);
            int textColor = ta.getColor(R.styleable.CoinCreditView_text_color,
                    ContextCompat.getColor(context, R.color.number_color_333333));
            // Read as an int attribute and widened to long for the formatter. It defaults to zero.
            long textContent = ta.getInteger(R.styleable.CoinCreditView_text_content, 0);

            // The icon is a square coinWidth pixels on each side, centred vertically beside the
            // text.
            layoutParams = new LayoutParams(coinWidth, coinWidth);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;

            mTvCredit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mTvCredit.setTextColor(textColor);
            mTvCredit.setText(CreditFormatter.format(textContent));

            ta.recycle();
        } else {
            layoutParams = new LayoutParams(getResources()
                    .getDimensionPixelOffset(R.dimen.dp19),
                    getResources().getDimensionPixelOffset(R.dimen.dp19));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;

            mTvCredit.setTextColor(getResources().getColor(R.color.number_color_333333));
            // No unit is given, so 18 is read as sp. This path sets no text until updateCreditText
            // runs.
            mTvCredit.setTextSize(18);
        }

        ivCredit.setImageResource(R.drawable.ic_credit_single_point);
        ivCredit.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Lets the icon's bounds follow the drawable's aspect ratio within the square layout
        // params.
        ivCredit.setAdjustViewBounds(true);
        ivCredit.setLayoutParams(layoutParams);

        addView(ivCredit);

        LayoutParams textViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A fixed 10 pixels, not scaled by screen density.
        textViewLayoutParams.leftMargin = (int) 10F;
        mTvCredit.setLayoutParams(textViewLayoutParams);

        addView(mTvCredit);
    }

    public void setTextStyleBold() {
        mTvCredit.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void updateCreditText(long spend) {
        // Formats first. The null check guards the text view, which every constructor creates
        // through initView.
        String creditFormat = CreditFormatter.format(spend);
        if (mTvCredit != null) {
            mTvCredit.setText(creditFormat);
        }
    }
}
