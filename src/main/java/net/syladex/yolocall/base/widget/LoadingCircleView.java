/*
 * Draws a faint circular track with a 100-degree arc on top, which spins once spin() or spinFor()
 * is called. Each of these calls stops any previous animator and builds an endlessly repeating
 * linear one. Its update listener turns the 0..1 value into an angle and invalidates. A running
 * animator is cancelled when the view is detached and restarted from the beginning when it is
 * attached again, unless stopSpin() ran in between.
 */
package net.syladex.yolocall.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class LoadingCircleView extends View {
    private Paint barPaint, trackPaint;
    /**
     * Side of the largest square that fits the measured bounds; both shapes are drawn inside that
     * square, anchored at the top-left.
     */
    private float size = 0f;
    private float padding = 0f;
    /**
     * Start angle of the arc in degrees, 0 to 360, written by updateAngle.
     */
    private float angle = 0f;
    RectF arcRect = new RectF();

    public ValueAnimator animator;
    /**
     * Set only when detaching cancels a running animator, and consumed by the next attach.
     */
    private boolean resumeOnAttach = false;

    public LoadingCircleView(Context context) {
        this(context, null);
    }

    public LoadingCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredWidth() > getMeasuredHeight()) {
            size = getMeasuredHeight();
        } else {
            size = getMeasuredWidth();
        }
        // The 5 px inset leaves room for the 8 px strokes, which extend 4 px on each side of the
        // path. A 100 px view draws its track at radius 45, so the outer edge reaches 49.
        padding = 5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(size / 2, size / 2, (size / 2) - padding, trackPaint);
        float offset = padding;
        // The arc rectangle uses the same inset as the track circle, so the arc lies exactly over
        // the track.
        arcRect = new RectF(offset, offset, size - offset, size - offset);
        // On an Android canvas, angle 0 points right and a positive sweep runs clockwise.
        canvas.drawArc(arcRect, angle, 100, false, barPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach && animator != null) {
            resumeOnAttach = false;
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null && animator.isRunning()) {
            resumeOnAttach = true;
            // cancel keeps the animator object so onAttachedToWindow can start it again, and the
            // angle then restarts from 0.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void initPaints() {
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(0xFFFFFFFF);
        barPaint.setStrokeWidth(8.0f);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.argb(100, 255, 255, 255));
        trackPaint.setStrokeWidth(8.0f);
    }

    /**
     * Changes only the track color. postInvalidate lets this be called from threads other than the
     * UI thread.
     */
    public void setViewColor(int color) {
        trackPaint.setColor(color);
        postInvalidate();
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        postInvalidate();
    }

    protected void updateAngle(ValueAnimator animator) {
        // The animated fraction maps to degrees, e.g. 0.25 gives 90.
        angle = (float) animator.getAnimatedValue() * 360;
        invalidate();
    }

    public void spin() {
        stopSpin();
        // One full revolution every 500 ms, repeating until stopSpin.
        createAnimator(0f, 1f, 500);
    }

    public void spinFor(int millis) {
        stopSpin();
        // millis is the period of one revolution, not the total spin time, and the animator still
        // repeats forever.
        createAnimator(0f, 1f, millis);
    }

    public void stopSpin() {
        // Clearing the flag first keeps a later attach from restarting a stopped spinner.
        resumeOnAttach = false;
        if (animator != null) {
            clearAnimation();
            animator.setRepeatCount(0);
            animator.cancel();
            animator.end();
            animator.setRepeatCount(0);
            animator.cancel();
            animator.end();
        }
    }

    /**
     * The animator repeats forever and restarts from the beginning each cycle; only stopSpin()
     * stops it, apart from a pause while the view is detached from its window.
     */
    private ValueAnimator createAnimator(float from, float to, long durationMillis) {
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        updateAngle(animator);
                    }
                });
        animator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        super.onAnimationRepeat(animation);
                    }
                });
        // A freshly built animator is not yet running, so this starts it.
        if (!animator.isRunning()) {
            animator.start();
        }
        return animator;
    }

    private int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives
        // 5.
        int px = (int) (dp * density + 0.5f);
        return px;
    }

    /**
     * Uses the tight glyph bounds of the string, which can differ from its advance width.
     */
    private float textWidth(Paint paint, String str) {
        Rect bounds = new Rect();
        paint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.width();
    }

    private float textHeight(Paint paint, String str) {
        Rect bounds = new Rect();
        paint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.height();
    }

    private float fontHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // ascent is negative, so the difference spans from the top of the ascent to the bottom of
        // the descent.
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;
        return fontHeight;
    }
}
