/*
 * A sign-in cell for regular days that inflates its own layout and shows a credit amount plus a
 * day number computed from it. A caller first sets the state with initItemStatus, then may call
 * startAnimation. That method fades in both the icon and the finished-background image. The view
 * references are found once in the constructor and shared by both methods.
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

public class SignStatusItemViewExt extends RelativeLayout {

    private ImageView mImgCreditIcon; //动画图标
    private TextView mTvCreditValue; //积分值
    private TextView mTvCreditDayValue; //day值
    private ImageView mViewDayFinishValue; //已签到背景

    /**
     * Stored by the three-argument constructor before initView runs, because initView inflates
     * with it.
     */
    private Context mContext;

    public SignStatusItemViewExt(Context context) {
        this(context, null);
    }

    private void initView() {
        // Each id looked up below must be present in this layout, or the matching field stays null
        // and later calls on it throw.
        LayoutInflater.from(mContext).inflate(R.layout.dialog_feed_status_item_ext, this);

        mImgCreditIcon = findViewById(R.id.img_feed_item_credit_icon_new);
        mTvCreditValue = findViewById(R.id.tv_feed_item_credit_value_new);
        mTvCreditDayValue = findViewById(R.id.tv_feed_item_credit_value_day);
        mViewDayFinishValue = findViewById(R.id.img_feed_item_credit_finished);
    }

    public void initItemStatus(boolean isCompleted, int credit) {
        mTvCreditValue.setText("+" + credit);
        // Integer division gives the day, e.g. credit 500 becomes "Day 5" and 199 becomes "Day 1".
        mTvCreditDayValue.setText("Day " + credit / 100);
        if (isCompleted) {//已完成状态
            mTvCreditValue.setVisibility(VISIBLE);
            mTvCreditDayValue.setVisibility(VISIBLE);
            // A completed cell shows the finished-background image at 40% opacity together with
            // the icon and both values.
            mViewDayFinishValue.setAlpha(0.4f);
            mViewDayFinishValue.setVisibility(VISIBLE);
            mImgCreditIcon.setVisibility(VISIBLE);
        } else {//默认状态
            // The default state hides the icon but does not change the finished-background image's
            // visibility or alpha.
            mImgCreditIcon.setVisibility(GONE);
            mTvCreditValue.setVisibility(VISIBLE);
            mTvCreditDayValue.setVisibility(VISIBLE);
        }
    }

    //启动动画
    public void startAnimation() {
        // The Handler uses the calling thread's Looper, so call this from the main thread; the
        // fade starts after a 100 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fade_in);
                mImgCreditIcon.startAnimation(animFadeIn);
                // The same Animation instance drives both views, so they fade in together.
                mViewDayFinishValue.startAnimation(animFadeIn);
            }
        }, 100);
    }

    public SignStatusItemViewExt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignStatusItemViewExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

}
