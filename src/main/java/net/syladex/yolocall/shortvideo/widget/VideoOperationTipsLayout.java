/*
 * One-time gesture tips overlay. On inflation it hides itself if a YoloCache flag says the tips
 * were seen; otherwise it fades in and waits for taps. The first tap switches the Lottie animation
 * to a double-click one and changes the text. The second tap fades the overlay out, hides it and
 * stores the flag, so later instances start hidden. The flag is read only in initUI, so an
 * instance that is already showing is not affected when another one saves it.
 */
package net.syladex.yolocall.shortvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

import net.syladex.yolocall.base.cache.YoloCache;

import net.syladex.touchcall.R;

public class VideoOperationTipsLayout extends LinearLayout {
    /**
     * Counts the taps handled so far; only the values 0 and 1 change anything, and later taps just
     * keep counting.
     */
    private int mClickTimes;
    private LottieAnimationView mTipsAnimationView;
    private TextView mTipsTv;

    public VideoOperationTipsLayout(Context context) {
        this(context, null);
    }

    public VideoOperationTipsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoOperationTipsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    private void initUI(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_short_video_operation_tips, this);
        mTipsAnimationView = (LottieAnimationView) findViewById(R.id.short_video_operation_tips_animation);
        mTipsTv = (TextView) findViewById(R.id.short_video_operation_tips_tv);
        // This key must match the one written in updateTips for the tips to stay dismissed.
        Boolean sawTips = YoloCache.getBoolean("sp_key_short_video_videos_did_see_operation_tips", false);
        if (sawTips) {
            setVisibility(GONE);
        } else {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateTips();
                }
            });
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fade_in);
            startAnimation(animation);
            setVisibility(VISIBLE);
        }
    }

    /**
     * Public, so callers can advance the tips without a tap; each call moves one step.
     */
    public void updateTips() {
        if (mClickTimes == 0) {
            /**
             * 显示双击提示
             */
            mTipsAnimationView.setAnimation("operationtips/double_click.json");
            mTipsAnimationView.playAnimation();
            mTipsTv.setText(R.string.video_operation_tips_2);
        } else if (mClickTimes == 1) {
            /**
             * Operation Tips 不再显示
             */
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.amin_fade_out);
            startAnimation(animation);
            setVisibility(GONE);
            mTipsAnimationView.cancelAnimation();
            YoloCache.put("sp_key_short_video_videos_did_see_operation_tips", true);
        }
        mClickTimes++;
    }
}
