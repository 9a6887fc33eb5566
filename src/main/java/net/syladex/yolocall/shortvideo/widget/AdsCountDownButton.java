/*
 * Compound view that shows a short seconds countdown in a text view and, when it ends, swaps the
 * text for an image button. startCountDown resets both views and restarts the shared timer, so it
 * can be called again. stopCountDown cancels the timer, and because CountDownTimer.cancel does not
 * run onFinish, the countdown text stays shown.
 */
package net.syladex.yolocall.shortvideo.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.syladex.touchcall.R;

public class AdsCountDownButton extends LinearLayout {

    private TextView mCountDownTv;
    private ImageButton mCountDownImgBtn;
    private CountDownTimer mCountDownTimer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds up so the label never shows 0s early: 1999 ms left reads 2s, and 999 ms reads
            // 1s.
            Double d = Math.ceil(millisUntilFinished / 1000.0);
            mCountDownTv.setText(d.intValue() + "s");
        }

        @Override
        public void onFinish() {
            mCountDownTv.setVisibility(GONE);
            mCountDownImgBtn.setVisibility(VISIBLE);
        }
    };

    public AdsCountDownButton(Context context) {
        this(context, null);
    }

    public AdsCountDownButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsCountDownButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    private void initUI(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_ads_count_down_button, this);
        mCountDownTv = (TextView) findViewById(R.id.ads_count_down_tv);
        mCountDownImgBtn = (ImageButton) findViewById(R.id.ads_count_down_img_btn);
    }

    /**
     * Clicks go only to the image button, so they take effect only after the countdown has
     * revealed it.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        mCountDownImgBtn.setOnClickListener(l);
    }

    public void startCountDown() {
        mCountDownTv.setVisibility(VISIBLE);
        mCountDownImgBtn.setVisibility(GONE);
        mCountDownTimer.start();
    }

    public void stopCountDown() {
        mCountDownTimer.cancel();
    }
}
