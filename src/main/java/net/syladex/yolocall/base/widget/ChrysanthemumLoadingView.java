/*
 * Draws a spinner of nine rounded strokes, spaced 40 degrees apart around the view's center, with
 * each stroke a step brighter than the next. Each animation frame shifts the brightness by one
 * slot, so the bright stroke seems to rotate. A repeating ValueAnimator writes the current frame
 * into a shared field, and onDraw reads it. start and stop toggle a running flag, which gates
 * redraws and lets the animation resume when the view is attached to a window again. Stroke color,
 * width and length come from XML attributes.
 */
package net.syladex.yolocall.base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import net.syladex.yolocall.common.R;

/*
* 菊花Loading
*
* */
public class ChrysanthemumLoadingView extends View {

    @SuppressWarnings("UnusedDeclaration")
    public ChrysanthemumLoadingView(Context context) {
        this(context, null);
    }

    private static final int SEGMENT_COUNT = 9;

    private int width;
    private int height;

    private final int defaultColor = 0xff999999;
    /**
     * getDimensionPixelSize returns its fallback unchanged, so these defaults are used as raw
     * pixels.
     */
    private final int defaultSegmentWidth = 10;
    private final int defaultSegmentLength = 20;
    private int segmentWidth = defaultSegmentWidth;
    private int pathColor = defaultColor;
    private int segmentLength = defaultSegmentLength;

    private int centerX;
    private int centerY;
    private Paint paint;

    private ValueAnimator animator;
    /**
     * Current animation step, counting down from SEGMENT_COUNT to 1; onDraw reads it to pick each
     * segment's alpha.
     */
    private int frame = 1;

    private boolean running = false;

    public ChrysanthemumLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChrysanthemumLoadingView(Context context, @Nullable AttributeSet attrs, @SuppressWarnings("SameParameterValue") int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAnimator() {
        // Counts from 9 down to 1 once per second and restarts, so the bright stroke makes one
        // full turn each second.
        animator = ValueAnimator.ofInt(SEGMENT_COUNT, 1);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                frame = (int) animation.getAnimatedValue();
                // Frames keep updating while stopped, but only a running spinner repaints.
                if (running) {
                    invalidate();
                }
            }
        });
    }

    @SuppressWarnings("UnusedDeclaration")
    public void stop() {
        running = false;
        if (animator == null) {
            initAnimator();
            return;
        }
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int n = 0; n < SEGMENT_COUNT; n++) {
            // Alpha steps in ninths of 255. With frame 9, segment 0 gets (10 % 9) * 255 / 9 = 28,
            // segment 7 gets 226 and segment 8 gets 0, so as frame drops the brightest slot moves.
            paint.setAlpha(((frame + n + 1) % SEGMENT_COUNT) * 255 / SEGMENT_COUNT);
            canvas.drawLine(centerX, centerY - segmentLength, centerX, centerY - 2 * segmentLength, paint);
            // Nine 40-degree turns add up to 360, so the canvas ends at its starting angle without
            // a save and restore.
            canvas.rotate(40, centerX, centerY);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // running survives a detach, so a spinner started before it left the window resumes when
        // it comes back.
        if (running && animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The center is taken from the measure spec sizes, not from the final measured dimensions.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        centerX = width / 2;
        centerY = height / 2;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ChrysanthemumLoadingView);
        pathColor = array.getColor(R.styleable.ChrysanthemumLoadingView_pathColor, defaultColor);
        segmentLength = array.getDimensionPixelSize(R.styleable.ChrysanthemumLoadingView_segmentLength, defaultSegmentLength);
        segmentWidth = array.getDimensionPixelSize(R.styleable.ChrysanthemumLoadingView_segmentWidth, defaultSegmentWidth);
        array.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(pathColor);
        paint.setStrokeWidth(segmentWidth);

        initAnimator();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void start() {
        running = true;
        if (animator == null) {
            initAnimator();
        }
        animator.start();
    }
}
