/*
 * Plays a short burst of seven coin images that rise and fade inside an inflated layout, and can
 * also show a credit label that grows, rises and fades above them. initView builds every animator
 * once. Each image gets a path animator, driven by PointEvaluator, whose update listener writes
 * the animated Point into setX and setY, plus an alpha animator. The label gets fade and scale
 * animators, and their end listener builds and starts the rise-and-fade step. start and
 * startWithText replay these same field animators, so every position comes from the
 * coin_flow_width and coin_flow_height dimensions read at construction time.
 */
package net.syladex.yolocall.common.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import net.syladex.yolocall.common.R;
import net.syladex.yolocall.common.credit.ui.StrokeTextView;

/*
金币飞出动画的布局
 */

public class CoinFlowView extends RelativeLayout {
    /**
     * The seven coin images from view_coin_flow. Each one is paired below with the path animator
     * and the alpha animator that share its number suffix.
     */
    private ImageView mWaterBall;
    private ImageView mWaterBall2;
    private ImageView mWaterBall3;
    private ImageView mWaterBall4;
    private ImageView mWaterBall5;
    private ImageView mWaterBall6;
    private ImageView mWaterBall7;
    /**
     * Credit label, animated only by startWithText. Its Y is set to coin_flow_height minus 200
     * when each fade-in starts and again when each rise ends.
     */
    private StrokeTextView mStCreditShort;

    /**
     * Path animators, one per image, that emit Point values. Their update listeners write x and y
     * straight onto the image.
     */
    private ValueAnimator translationAni;
    private ValueAnimator translationAni2;
    private ValueAnimator translationAni3;
    private ValueAnimator translationAni4;
    private ValueAnimator translationAni5;
    private ValueAnimator translationAni6;
    private ValueAnimator translationAni7;

    /**
     * Alpha animators for the images, despite the name. Each goes from 0 up to about 0.6 and back
     * to 0, so every coin fades in and then out during its flight.
     */
    private ObjectAnimator fadeInDescription;
    private ObjectAnimator fadeInDescription2;
    private ObjectAnimator fadeInDescription3;
    private ObjectAnimator fadeInDescription4;
    private ObjectAnimator fadeInDescription5;
    private ObjectAnimator fadeInDescription6;
    private ObjectAnimator fadeInDescription7;
    /**
     * Label animators: the fade-in and both scales run together for 800 ms, then the fade-out runs
     * alongside mTranslationTextOut for 1200 ms.
     */
    private ObjectAnimator mFadeTextIn;
    private ObjectAnimator mFadeTextOut;
    private ObjectAnimator mScaleXTextIn;
    private ObjectAnimator mScaleYTextIn;
    /**
     * Rebuilt with fresh start and end Points each time the label fade-in ends, so it always
     * starts from the label's current X.
     */
    private ValueAnimator mTranslationTextOut;

    public CoinFlowView(Context context) {
        this(context, null);
    }

    public CoinFlowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoinFlowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run here. start and startWithText use the child views and animators it
        // assigns and would hit null fields without it.
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this view itself, so the findViewById calls below find the children
        // directly.
        LayoutInflater.from(context).inflate(R.layout.view_coin_flow,this);
        mWaterBall = findViewById(R.id.water_ball);
        mWaterBall2 = findViewById(R.id.water_ball_2);
        mWaterBall3 = findViewById(R.id.water_ball_3);
        mWaterBall4 = findViewById(R.id.water_ball_4);
        mWaterBall5 = findViewById(R.id.water_ball_5);
        mWaterBall6 = findViewById(R.id.water_ball_6);
        mWaterBall7 = findViewById(R.id.water_ball_7);
        mStCreditShort = findViewById(R.id.st_credit_short);

        // The label peaks at 0.6 alpha, which matches the first value of mFadeTextOut, so handing
        // over from fade-in to fade-out causes no visible jump.
        mFadeTextIn = ObjectAnimator.ofFloat(mStCreditShort, "alpha", 0f, 0.6f);
        mFadeTextIn.setDuration(800);
        // Six evenly spaced keyframes: alpha stays at 0.6 across the first four fifths of the
        // animation fraction and drops to 0 only in the last fifth, so the label stays visible for
        // most of its rise.
        mFadeTextOut = ObjectAnimator.ofFloat(mStCreditShort, "alpha", 0.6f,0.6f,0.6f,0.6f,0.6f,0f);
        mFadeTextOut.setDuration(1200);
        // Scales from half to one and a half times the label's size over the same 800 ms as the
        // fade-in.
        mScaleXTextIn = ObjectAnimator.ofFloat(mStCreditShort, "scaleX", 0.5f, 1.5f);
        mScaleYTextIn = ObjectAnimator.ofFloat(mStCreditShort, "scaleY", 0.5f, 1.5f);
        mScaleXTextIn.setDuration(800);
        mScaleYTextIn.setDuration(800);

        mFadeTextIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Places the label at y = coin_flow_height - 200 before it appears; with a height
                // of 600 px it sits at y = 400.
                mStCreditShort.setY(getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 200);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The rise keeps the current X and moves 300 px up, from coin_flow_height - 200 to
                // coin_flow_height - 500; with a height of 600 px the label moves from y = 400 to
                // y = 100.
                Point textStart = new Point((int) mStCreditShort.getX(),getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 200);
                Point textEnd = new Point((int) mStCreditShort.getX(),getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 500);
                // A new animator and AnimatorSet are made on every fade-in end, and the field
                // keeps only the latest one.
                mTranslationTextOut = ValueAnimator.ofObject(new PointEvaluator(),textStart,textEnd);
                mTranslationTextOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        Point point = (Point) valueAnimator.getAnimatedValue();
                        mStCreditShort.setX(point.x);
                        mStCreditShort.setY(point.y);
                    }
                });
                mTranslationTextOut.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Puts the label back at its starting height. Alpha is already 0 here,
                        // because mFadeTextOut runs alongside for the same 1200 ms, so the jump is
                        // not seen.
                        mStCreditShort.setY(getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 200);

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                mTranslationTextOut.setDuration(1200);
                AnimatorSet animatorSet = new AnimatorSet();
                // The rise and the fade-out start together and share the 1200 ms duration.
                animatorSet.play(mTranslationTextOut).with(mFadeTextOut);
                animatorSet.start();

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        //1
        fadeInDescription = ObjectAnimator.ofFloat(mWaterBall, "alpha", 0, 0.6f,0.5f,0f);
        //设置动画所需的时长
        fadeInDescription.setDuration(1200);
        // Coin 1 path runs from (50, height - 100) up to (0, height - 400). The variable named
        // previousPoint is the end value, here and in all seven blocks.
        Point point = new Point(50,getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 100);
        Point previousPoint = new Point(0,getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 400);
        //根据Point的取值范围及相应的值计算出一个值
        translationAni = ValueAnimator.ofObject(new PointEvaluator(),point,previousPoint);
        translationAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Point point = (Point) valueAnimator.getAnimatedValue();
                mWaterBall.setX(point.x);
                mWaterBall.setY(point.y);
            }
        });
        // Same duration as fadeInDescription, so alpha reaches 0 just as the coin reaches its end
        // point; every one of the seven pairs keeps this match.
        translationAni.setDuration(1200);

        //2
        fadeInDescription2 = ObjectAnimator.ofFloat(mWaterBall2, "alpha", 0, 0.6f,0.5f,0f);
        fadeInDescription2.setDuration(1600);
        // X positions are fractions of coin_flow_width, multiplied before the integer division so
        // little is lost. With a width of 350 px, 350 * 4 / 7 = 200 and 350 * 5 / 7 = 250, so coin
        // 2 drifts 50 px right while rising 450 px.
        Point point2 = new Point(getResources().getDimensionPixelOffset(R.dimen.coin_flow_width) * 4 / 7,getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 50);
        Point previousPoint2 = new Point(getResources().getDimensionPixelOffset(R.dimen.coin_flow_width) * 5 / 7,getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 500);
        //根据Point的取值范围及相应的值计算出一个值
        translationAni2 = ValueAnimator.ofObject(new PointEvaluator(),point2,previousPoint2);
        translationAni2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Point point = (Point) valueAnimator.getAnimatedValue();
                mWaterBall2.setX(point.x);
                mWaterBall2.setY(point.y);
            }
        });
        translationAni2.setDuration(1600);

        //3
        fadeInDescription3 = ObjectAnimator.ofFloat(mWaterBall3, "alpha", 0, 0.6f,0.5f,0f);
        fadeInDescription3.setDuration(1200);
        // Coin 3 uses fixed pixel X values rather than width fractions, moving 30 px right while
        // rising 200 px.
        Point point3 = new Point(60,getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 200);
        Point previousPoint3 = new Point(90,getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 400);
        //根据Point的取值范围及相应的值计算出一个值
        translationAni3 = ValueAnimator.ofObject(new PointEvaluator(),point3,previousPoint3);
        translationAni3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Point point = (Point) valueAnimator.getAnimatedValue();
                mWaterBall3.setX(point.x);
                mWaterBall3.setY(point.y);
            }
        });
        translationAni3.setDuration(1200);
        // AccelerateInterpolator makes this coin start slowly and speed up, unlike coins 1 and 2,
        // which keep the animator's default timing.
        translationAni3.setInterpolator(new AccelerateInterpolator());//加速

        //4
        fadeInDescription4 = ObjectAnimator.ofFloat(mWaterBall4, "alpha", 0, 0.6f,0.5f,0f);
        fadeInDescription4.setDuration(1200);
        Point point4 = new Point(20,getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 200);
        Point previousPoint4 = new Point(40,getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 450);
        //根据Point的取值范围及相应的值计算出一个值
        translationAni4 = ValueAnimator.ofObject(new PointEvaluator(),point4,previousPoint4);
        translationAni4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Point point = (Point) valueAnimator.getAnimatedValue();
                mWaterBall4.setX(point.x);
                mWaterBall4.setY(point.y);
            }
        });
        translationAni4.setDuration(1200);
        translationAni4.setInterpolator(new AccelerateInterpolator());//加速

        //5
        fadeInDescription5 = ObjectAnimator.ofFloat(mWaterBall5, "alpha", 0, 0.6f,0.4f,0f);
        fadeInDescription5.setDuration(1600);
        Point point5 = new Point(getResources().getDimensionPixelOffset(R.dimen.coin_flow_width) * 5 / 7,getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 90);
        Point previousPoint5 = new Point(getResources().getDimensionPixelOffset(R.dimen.coin_flow_width) * 4 / 7,getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 500);
        //根据Point的取值范围及相应的值计算出一个值
        translationAni5 = ValueAnimator.ofObject(new PointEvaluator(),point5,previousPoint5);
        translationAni5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Point point = (Point) valueAnimator.getAnimatedValue();
                mWaterBall5.setX(point.x);
                mWaterBall5.setY(point.y);
            }
        });
        translationAni5.setDuration(1600);
        translationAni5.setInterpolator(new AccelerateInterpolator());//加速

        //6
        fadeInDescription6 = ObjectAnimator.ofFloat(mWaterBall6, "alpha", 0, 0.6f,0.4f,0f);
        fadeInDescription6.setDuration(1600);
        Point point6 = new Point(getResources().getDimensionPixelOffset(R.dimen.coin_flow_width) * 4 / 7,getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 70);
        Point previousPoint6 = new Point(getResources().getDimensionPixelOffset(R.dimen.coin_flow_width) * 3 / 7,getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 500);
        //根据Point的取值范围及相应的值计算出一个值
        translationAni6 = ValueAnimator.ofObject(new PointEvaluator(),point6,previousPoint6);
        translationAni6.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Point point = (Point) valueAnimator.getAnimatedValue();
                mWaterBall6.setX(point.x);
                mWaterBall6.setY(point.y);
            }
        });
        translationAni6.setInterpolator(new AccelerateInterpolator());//加速
        translationAni6.setDuration(1600);

        //7
        fadeInDescription7 = ObjectAnimator.ofFloat(mWaterBall7, "alpha", 0, 0.6f,0.3f,0f);
        fadeInDescription7.setDuration(800);
        Point point7 = new Point(getResources().getDimensionPixelOffset(R.dimen.coin_flow_width) * 5 / 7,getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 200);
        Point previousPoint7 = new Point(getResources().getDimensionPixelOffset(R.dimen.coin_flow_width) / 2,getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 400);
        //根据Point的取值范围及相应的值计算出一个值
        translationAni7 = ValueAnimator.ofObject(new PointEvaluator(),point7,previousPoint7);
        translationAni7.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Point point = (Point) valueAnimator.getAnimatedValue();
                mWaterBall7.setX(point.x);
                mWaterBall7.setY(point.y);
            }
        });
        translationAni7.setInterpolator(new AccelerateInterpolator());//加速
        translationAni7.setDuration(800);
    }

    /**
     * Starts coins 1 and 2 at once and posts the other five with fixed delays: 5 at 200 ms, 6 at
     * 400, 3 at 500, 7 at 600 and 4 at 900. Adding durations, coin 4 finishes last at 900 + 1200 =
     * 2100 ms, which ends the burst. Each call wraps the same field animators in new AnimatorSets.
     */
    private void randomWaterBallAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationAni).with(fadeInDescription)
                .with(translationAni2).with(fadeInDescription2);
        animatorSet.start();

        final AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.play(translationAni3).with(fadeInDescription3);
        // Each delay uses a new Handler built on the calling thread, so this method needs a thread
        // with a Looper, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animatorSet3.start();
            }
        }, 500);

        final AnimatorSet animatorSet4 = new AnimatorSet();
        animatorSet4.play(translationAni4).with(fadeInDescription4);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animatorSet4.start();
            }
        }, 900);

        final AnimatorSet animatorSet5 = new AnimatorSet();
        animatorSet5.play(translationAni5).with(fadeInDescription5);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animatorSet5.start();
            }
        }, 200);

        final AnimatorSet animatorSet6 = new AnimatorSet();
        animatorSet6.play(translationAni6).with(fadeInDescription6);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animatorSet6.start();
            }
        }, 400);

        final AnimatorSet animatorSet7 = new AnimatorSet();
        animatorSet7.play(translationAni7).with(fadeInDescription7);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animatorSet7.start();
            }
        }, 600);
    }

    /**
     * Runs only the coin burst and leaves the credit label unanimated.
     */
    public void start() {
        randomWaterBallAnimation();
    }

    /**
     * Fills the label from credit_common_title with the credit passed through String.valueOf, so
     * 250 becomes "250". It then starts the label's fade and scale with the coin burst; the
     * rise-and-fade follows from mFadeTextIn's end listener about 800 ms later.
     */
    public void startWithText(long credit) {
        mStCreditShort.setText(getResources().getString(R.string.credit_common_title, String.valueOf(credit)));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(mFadeTextIn).with(mScaleXTextIn).with(mScaleYTextIn);
        animatorSet.start();
        randomWaterBallAnimation();
    }
}
