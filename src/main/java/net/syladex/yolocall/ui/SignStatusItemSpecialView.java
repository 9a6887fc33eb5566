/*
 * A single sign-in cell, in the special variant, that inflates its own layout and shows a credit
 * amount and a day label derived from it. After construction a caller sets the cell's state with
 * initItemStatus and may then call startAnimation, which fades in only the icon. All view
 * references are looked up once in the constructor and reused by both methods.
 */
package net.syladex.yolocall.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.syladex.touchcall.R;

public class SignStatusItemSpecialView extends RelativeLayout {
    private ImageView mImgCreditIcon; //动画图标
    private TextView mTvCreditValue; //积分值
    private TextView mTvCreditDayValue; //day值
    private ImageView mViewCreditFinishValue; //已签到背景

    /**
     * Kept from the constructor and used only to inflate the layout in initView.
     */
    private Context mContext;

    public SignStatusItemSpecialView(Context context) {
        this(context, null);
    }

    private void initView() {
        // The four ids must exist in this layout; otherwise findViewById returns null and the
        // later setText or setVisibility calls throw.
        LayoutInflater.from(mContext).inflate(R.layout.dialog_feed_status_item_special, this);
        mImgCreditIcon = findViewById(R.id.img_feed_item_credit_icon_special);
        mTvCreditValue = findViewById(R.id.tv_feed_item_credit_value_special);
        mTvCreditDayValue = findViewById(R.id.tv_feed_item_credit_value_day_special);
        mViewCreditFinishValue = findViewById(R.id.img_feed_item_credit_finished_special);
    }

    public void initItemStatus(boolean isCompleted, int credit) {
        mTvCreditValue.setText("+" + credit);
        // The day number is the credit divided by 100 with integer division, so a credit of 300
        // shows "Day 3" and 250 shows "Day 2".
        mTvCreditDayValue.setText("Day " + credit / 100);
        if (isCompleted) {//已完成状态
            mTvCreditValue.setVisibility(VISIBLE);
            mImgCreditIcon.setVisibility(VISIBLE);
            // A completed cell shows the finished-background image dimmed to 40% opacity behind
            // the values.
            mViewCreditFinishValue.setAlpha(0.4f);
            mViewCreditFinishValue.setVisibility(VISIBLE);
            mTvCreditDayValue.setVisibility(VISIBLE);
        } else {//默认状态
            // Only the icon is hidden here; the finished-background image's visibility and alpha
            // are not touched in this branch.
            mImgCreditIcon.setVisibility(GONE);
            mTvCreditValue.setVisibility(VISIBLE);
            mTvCreditDayValue.setVisibility(VISIBLE);
        }
    }

    //启动动画
    public void startAnimation() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread; the fade starts 100 ms after the call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fade_in);
                mImgCreditIcon.startAnimation(animFadeIn);
            }
        }, 100);
    }

    public SignStatusItemSpecialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignStatusItemSpecialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }
}
