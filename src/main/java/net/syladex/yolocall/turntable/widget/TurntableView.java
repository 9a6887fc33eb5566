/*
 * Draws a prize wheel whose slices come from setData and animates the whole view's rotation
 * through one shared ObjectAnimator. A spin runs in stages: startBounce turns half a circle while
 * speeding up, its end swaps in an endless linear spin, and then stopAt eases onto a slice or
 * prepareStop snaps straight to it. lastRotationAngle and currentRotation carry the angle between
 * stages, and both stop paths open a TurntableDialog that shows the reward and adds it through
 * CreditManager. Both stop methods need startBounce to have run first, since they use
 * rotationAnimator without a null check.
 */
package net.syladex.yolocall.turntable.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.widget.BaseInitDialogFragment;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.yolocall.turntable.dialog.TurntableDialog;

public class TurntableView extends View {

    /**
     * Used by onMeasure whenever a dimension comes in as AT_MOST, in pixels.
     */
    private static final int DEFAULT_WIDTH = 400;   //View默认宽度

    private static final int DEFAULT_HEIGHT = 400;  //View默认高度

    private int oddSliceColor;          //绘制色块的颜色（奇数）

    private int evenSliceColor;         //绘制色块的颜色（偶数）

    private int textColor;              //绘制文字的颜色

    private float textSize;             //绘制文字的大小

    private Paint paint;                // 画笔

    private int viewWidth;              //View宽

    private int viewHeight;             //View高

    private int centerX, centerY;       //圆心坐标

    /**
     * Never reset: onDraw adds one slice angle per value, so each draw starts where the last one
     * ended; with 8 values it grows by 360 per draw and the picture repeats.
     */
    private float startAngle = 0;       //开始绘制弧度的位置

    private int totalAngle = 360;       //总共的弧度

    /**
     * Set only in setData by integer division, e.g. 7 values give 51, not 51.43; the stop methods
     * multiply it by a slice index to get the stop angle.
     */
    private float sliceAngle;           //单个片的弧度

    /**
     * One entry per slice: 0 is drawn as Thanks, -9999 as the gift image, any other number as
     * +value.
     */
    private List<Integer> values;       //数据集

    /**
     * Replaced at each stage (bounce, endless spin, stop); the stop methods act on whichever
     * instance is current.
     */
    private ObjectAnimator rotationAnimator;        // 旋转动画

    /**
     * Start angle of the next animation; the bounce end sets it to 180 and the stop methods set it
     * to position * sliceAngle.
     */
    private float lastRotationAngle;    // 动画结束时候旋转到的角度

    /**
     * Written by the endless spin's update listener; stopAt reads it to slow down from where the
     * wheel actually is.
     */
    private float currentRotation;      // 旋转过程中每次动画更新旋转的角度

    /**
     * 180 for the bounce and 360 for each loop of the endless spin.
     */
    private float rotationSpan;         // 旋转的角度

    /**
     * With null attrs, the default colours and text size from the two-argument constructor apply.
     */
    public TurntableView(Context context) {
        this(context, null);
    }

    /**
     * 返回数据集
     */
    @Nullable
    public List<Integer> getData() {
        // The same list given to setData, or null before the first call.
        return values;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before any check the canvas turns by 5.5 slices about the centre: with 8 values that is
        // 22.5 + 225 = 247.5 degrees; sliceAngle is 0 until setData runs, so then there is no
        // turn.
        super.onDraw(canvas);

        //将画布旋转5.5个扇形角度
        canvas.rotate(sliceAngle / 2 + sliceAngle * 5, centerX, centerX);
        if (values == null) {
            return;
        }
        // Integer division, e.g. 8 values give 45 degrees per slice and 7 give 51.
        int singleAngle = totalAngle / values.size();

        for (int i = 0; i < values.size(); i++) {
            int value = values.get(i);
            // Odd indexes take oddSliceColor and even ones, index 0 included, take evenSliceColor,
            // so neighbouring slices alternate.
            if ((i & 1) == 1) {// 设置单个弧形的颜色
                paint.setColor(oddSliceColor);
            } else {
                paint.setColor(evenSliceColor);
            }
            //绘制弧形
            RectF rectF = new RectF(0, 0, viewWidth, viewHeight);
            // useCenter true closes the arc through the centre, so a filled wedge is drawn across
            // the whole view bounds.
            canvas.drawArc(rectF, startAngle, singleAngle, true, paint);

            //-9999是礼品，取单独的图片设置。
            if (value != -9999) {
                //当value==0的时候，title="Thanks"
                if (value == 0) {
                    // Text settings are set again for every slice because the wedge drawing above
                    // changed the shared paint's colour.
                    paint.setColor(textColor);
                    paint.setTextSize(textSize);
                    paint.setLetterSpacing(0.3f);
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                    String text = "Thanks";

                    Path mPath = new Path();
                    mPath.addArc(rectF, startAngle, singleAngle);
                    // Centres the word on the slice's outer arc: pi * width / count is one slice's
                    // arc length, so half of it minus half the text width is the start offset;
                    // width 400 with 8 values gives 78.5 minus half the text width.
                    float hOffset = (float) (((Math.PI * viewWidth) / (double) values.size() / 2) -
                            (paint.measureText(text) / 2));
                    // A vertical offset of width / 8, 50 for a 400-wide view, moves the text in
                    // from the rim toward the centre.
                    canvas.drawTextOnPath(text, mPath, hOffset, viewWidth / 8, paint);
                } else {
                    paint.setColor(textColor);
                    paint.setTextSize(textSize);
                    paint.setLetterSpacing(0.3f);
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                    //直接设置数字
                    String text = value + "";

                    Path mPath = new Path();
                    mPath.addArc(rectF, startAngle, singleAngle);
                    float hOffset = (float) (((Math.PI * viewWidth) / (double) values.size() / 2) -
                            (paint.measureText(text) / 2));
                    // The drawn string carries a leading plus sign, e.g. value 50 shows as +50.
                    canvas.drawTextOnPath("+" + value, mPath, hOffset, viewWidth / 8, paint);
                }

            }


            //绘制礼品
            if (value == -9999) {
                // Half the gift's side is a tenth of the radius: 20 for a 400-wide view, giving a
                // 40 by 40 box.
                int size = centerX / 10;
                //礼品的坐标
                float angle = (float) Math.toRadians(startAngle + singleAngle / 2);
                // Distance from the centre to the gift is the radius minus width / 8, e.g. 200 -
                // 50 = 150, the same inset used for the text.
                int sin = (int) (centerX - viewWidth / 8);
                // Converts the slice's middle angle to coordinates; centerY stands in for the
                // centre on both axes, which holds because onMeasure makes centerX and centerY
                // equal.
                float x = (float) (centerY + sin * Math.cos(angle));
                float y = (float) (centerY + sin * Math.sin(angle));
                //RectF目标矩阵
                RectF dst = new RectF(x - size, y - size, x + size, y + size);
                // The bitmap is decoded again for every gift slice on every draw.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_turntable_gift);

                // A null source rect scales the whole bitmap into dst; after this, startAngle
                // moves on to the next slice.
                canvas.drawBitmap(bitmap, null, dst, null);
            }
            //递增弧度
            startAngle += singleAngle;
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measurement from super is overwritten below by setMeasuredDimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /*默认边长
         * 设置宽
         */
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        /*设置高
         */
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        /*
         * 获得View要显示的尺寸
         */
        switch (widthSpecMode) {
            // The 400 default replaces the spec size here, even when the parent allows less.
            case MeasureSpec.AT_MOST:
                viewWidth = DEFAULT_WIDTH;
                break;
            case MeasureSpec.EXACTLY:
                viewWidth = widthSpecSize;
                break;
            // UNSPECIFIED takes the spec size as given, which may be 0.
            case MeasureSpec.UNSPECIFIED:
                viewWidth = widthSpecSize;
                break;
            // Any other mode leaves the width from the previous pass in place.
            default:
                break;
        }

        switch (heightSpecMode) {
            case MeasureSpec.AT_MOST:
                viewHeight = DEFAULT_HEIGHT;
                break;
            case MeasureSpec.EXACTLY:
                viewHeight = heightSpecSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                viewHeight = heightSpecSize;
                break;
            default:
                break;
        }

        // The centre comes from the width alone, so drawing assumes a square view: a 400 by 300
        // view still centres at (200, 200).
        centerX = centerY = viewWidth / 2;

        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * 设置奖品数据
     */
    public void setData(List<Integer> values) {
        // The list is stored before the division, so an empty list is kept and then throws
        // ArithmeticException, and null throws NullPointerException.
        this.values = values;
        this.sliceAngle = totalAngle / values.size();
        invalidate();
    }

    public TurntableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Read from the theme with no default style attribute or resource, so only values from XML
        // and the theme apply.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.TurntableView, 0, 0);
        //抽奖奇数位的默认颜色
        int LuckyWheelViewOddSliceColor = Color.RED;
        //抽奖偶数位的默认颜色
        int LuckyWheelViewEvenSliceColor = Color.BLUE;
        //文字默认颜色
        int LuckyWheelViewTextColorDefault = Color.WHITE;
        //文字默认大小
        int LuckyWheelViewTextSizeDefault = 25;

        // Index-based reads assume the attribute order in R.styleable.TurntableView.
        oddSliceColor = typedArray.getColor(1, LuckyWheelViewOddSliceColor);
        evenSliceColor = typedArray.getColor(2, LuckyWheelViewEvenSliceColor);
        textColor = typedArray.getColor(4, LuckyWheelViewTextColorDefault);
        // getDimension returns pixels; the fallback 25 is used as raw pixels and is not scaled for
        // screen density.
        textSize = typedArray.getDimension(5, LuckyWheelViewTextSizeDefault);

        //回收TypedArray
        typedArray.recycle();

        // One Paint serves every wedge and label; onDraw sets the colour, and for text the size,
        // spacing and typeface, before each use.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 偷偷旋转
     */
    private void playBounce() {
        // Half a turn, 180 degrees, from lastRotationAngle over 1000 ms while speeding up, after
        // which the endless spin takes over.
        rotationSpan = totalAngle / 2;
        String message =
                "mLastRotationAngle==" + lastRotationAngle + ";;mLastRotationAngle + endAngle==" + lastRotationAngle +
                        rotationSpan;
        // Animates the view's rotation property, so the whole drawn wheel turns and onDraw does
        // not run again for each frame.
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", lastRotationAngle,
                lastRotationAngle + rotationSpan);
        rotationAnimator.setRepeatCount(0);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotationAnimator.setDuration(1000);
        rotationAnimator.setInterpolator(new AccelerateInterpolator());
        rotationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //移除监听器
                rotationAnimator.removeAllListeners();
                // Stores the span, 180, as the start of the endless spin, which equals where this
                // bounce ended when it began at 0.
                lastRotationAngle = rotationSpan;
                //偷偷旋转之后开始旋转
                startSpinning();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        rotationAnimator.start();
    }

    /**
     * 不停地旋转，每周800毫秒
     */
    private void startSpinning() {
        // One full turn per loop, repeated without limit and restarted each time, so the wheel
        // turns 360 degrees every 800 ms at an even speed until a stop method ends it.
        rotationSpan = totalAngle;
        String message = "旋转角度：" + rotationSpan;
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", lastRotationAngle,
                lastRotationAngle + rotationSpan);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotationAnimator.setDuration(800);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Keeps the latest angle, e.g. between 180 and 540 when the spin starts at 180;
                // stopAt reduces it modulo 360.
                currentRotation = (float) valueAnimator.getAnimatedValue();
            }
        });
        rotationAnimator.start();
    }

    /**
     * Entry point of a spin; must run before stopAt or prepareStop, which both need
     * rotationAnimator to exist.
     */
    public void startBounce() {
        playBounce();
    }

    /**
     * 旋转到对应位置，并停止
     */
    public void stopAt(int position, String reward) {
        // Listeners go first so that ending a bounce still in progress does not start the endless
        // spin from its end callback; end() then finishes the current animator at once.
        rotationAnimator.removeAllListeners();
        rotationAnimator.end();
        // Position within one turn, e.g. 460 becomes 100.
        float currentAngleFormat = currentRotation % 360;
        // Target angle is the slice index times the slice angle, e.g. position 3 with 8 values
        // gives 135.
        float endAngle = position * sliceAngle;
        lastRotationAngle = endAngle;
        //离目标角度不足91度时多转一周
        float stopEndAngle = endAngle - currentAngleFormat < 91f ?
                endAngle + totalAngle :
                endAngle;
        // 600 ms per half turn of travel left: at 100 with target 135 the gap is 35, so the stop
        // is at 495 and takes 395 / 180 * 600 = 1316 ms; at 10 it stops at 135 after 416 ms. A
        // target behind the current angle also gets the extra turn, so the wheel only moves
        // forward.
        long duration = (long) (((stopEndAngle - currentRotation % 360) / 180) * 600);
        String message = "mCurrentAngle==" + currentRotation + ";;currentAngleFormat==" +
                currentAngleFormat + ";;mLastRotationAngle==" + lastRotationAngle + ";;stopEndAngle==" + stopEndAngle;
        String durationMessage =
                "((stopEndAngle - currentAngleFormat) / 180)==" + ((stopEndAngle - currentAngleFormat) / 180) +
                        ";;duration==" + duration;

        //从当前的旋转角度开始减速
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", currentAngleFormat, stopEndAngle);
        // The new animator starts from the wrapped angle, which looks the same as the raw one
        // because rotation repeats every 360 degrees, and eases out at stopEndAngle.
        rotationAnimator.setRepeatCount(0);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotationAnimator.setDuration(duration);
        rotationAnimator.setInterpolator(new DecelerateInterpolator());
        rotationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the wheel stops, a result dialog is built and its views are filled through
                // the initializer when they are created.
                TurntableDialog dialog1 = new TurntableDialog();
                // The context must be an AppCompatActivity; any other context throws
                // ClassCastException.
                AppCompatActivity activity = (AppCompatActivity) getContext();
                dialog1.setViewInitializer(new BaseInitDialogFragment.ViewInitializer() {
                    @Override
                    public void initView(View view) {

                        TextView tvCredit = view.findViewById(R.id.tv_credit);
                        ImageView ivCoin = view.findViewById(R.id.iv_coin);
                        TextView tvName = view.findViewById(R.id.tv_name);

                        // "Thanks" hides the coin and name and adds nothing; any other reward must
                        // parse as a long, or Long.valueOf throws NumberFormatException, and is
                        // added to the balance when the dialog's view is set up.
                        if (reward.equals("Thanks")) {
                            ivCoin.setVisibility(View.GONE);
                            tvName.setVisibility(View.GONE);
                        } else {
                            ivCoin.setVisibility(View.VISIBLE);
                            tvName.setVisibility(View.VISIBLE);
                            //记录获得的金币数量，弹窗之前先记录
                            CreditManager.getInstance().addCredit(Long.valueOf(reward));
                        }
                        // Both branches show the reward with a plus sign, e.g. +50.
                        tvCredit.setText("+" + reward);
                    }
                });
                // Commits right away, allowing state loss if the activity's state has already been
                // saved.
                activity.getSupportFragmentManager().beginTransaction()
                        .add(dialog1, "dialog").commitNowAllowingStateLoss();
                //移除监听器
                rotationAnimator.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotationAnimator.start();
    }

    /**
     * Stops with no slowdown: adds the result listener to the current animator, retargets it to
     * the slice angle and ends it at once, so the wheel jumps there and the dialog opens
     * immediately. Unlike stopAt, it also refreshes tvBalance after adding a reward.
     */
    public void prepareStop(TextView tvBalance, int position, String reward) {
        //写监听器
        rotationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                TurntableDialog dialog1 = new TurntableDialog();
                AppCompatActivity activity = (AppCompatActivity) getContext();
                dialog1.setViewInitializer(new BaseInitDialogFragment.ViewInitializer() {
                    @Override
                    public void initView(View view) {

                        TextView tvCredit = view.findViewById(R.id.tv_credit);
                        ImageView ivCoin = view.findViewById(R.id.iv_coin);
                        TextView tvName = view.findViewById(R.id.tv_name);

                        if (reward.equals("Thanks")) {
                            ivCoin.setVisibility(View.GONE);
                            tvName.setVisibility(View.GONE);
                        } else {
                            ivCoin.setVisibility(View.VISIBLE);
                            tvName.setVisibility(View.VISIBLE);
                            //记录获得的金币数量，弹窗之前先记录
                            CreditManager.getInstance().addCredit(Long.valueOf(reward));
                            //礼品，金币数量刷新
                            tvBalance.setText(CreditFormatter.getFormattedCredits());
                        }
                        tvCredit.setText("+" + reward);
                    }
                });
                // showNow adds the dialog synchronously and, unlike stopAt's commit, does not
                // allow state loss, so it throws IllegalStateException if the activity has already
                // saved its state.
                dialog1.showNow(activity.getSupportFragmentManager(), "dialog");
                //移除监听器
                rotationAnimator.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        //设置旋转最终的角度，end会定位到这里
        lastRotationAngle = sliceAngle * position;
        // With a single value, an ObjectAnimator treats it as the end value and reads the start
        // from the view's current rotation; e.g. position 3 with 8 values ends at 135.
        rotationAnimator.setFloatValues(sliceAngle * position);
        // end() sets the rotation to that end value at once and fires onAnimationEnd, which opens
        // the dialog; on the endless spin it also stops any further loops.
        rotationAnimator.end();
    }
}
