/*
 * Draws five vertical lines whose top and bottom ends slide in and out on a repeating cycle. The
 * first onDraw captures the view size and calls startLoop. startLoop creates a 1.5 s ValueAnimator
 * running from -1 to 1 and reposts itself every duration to restart it until stop() is called.
 * Each frame reads the animator value, folds it through wrapValue into offsets, and invalidates
 * again while the animator runs.
 */
package net.syladex.yolocall.base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class FiveLineLoadingView extends View {
    private ValueAnimator animator;
    private boolean started = false;
    private float w = 0.0f;
    private float h = 0.0f;
    private float progress = 0.0f;
    private boolean stopped = false;

    /**
     * Only indices 0 to 4 are read, as phase shifts for the top ends of the five lines.
     */
    private float[] heights = new float[]{
            0.6f, 0.8f, 0.3f, 0.1f, 0.3f, 0.8f, 0.6f
    };
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FiveLineLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(10);
        paint.setColor(Color.parseColor("#448AFF"));
    }

    public void setHeights(float[] hs) {
        // Arrays shorter than five are ignored, and a longer one is kept by reference.
        if (hs.length < 5) {
            return;
        }
        heights = hs;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width and height are captured only once, so later size changes do not move the lines.
        if (!started) {
            w = getWidth();
            h = getHeight();
            started = true;
            startLoop();
        }
        progress = (float) animator.getAnimatedValue();
        // Both end offsets are scaled by the width rather than the height.
        canvas.drawLine(w / 2, 0 + w * wrapValue(progress + heights[2]), w / 2, h - w * wrapValue(progress), paint);
        canvas.drawLine(w / 3, 0 + w * wrapValue(progress + heights[1]), w / 3, h - w * wrapValue(progress + 0.3f), paint);
        canvas.drawLine(w / 6, 0 + w * wrapValue(progress + heights[0]), w / 6, h - w * wrapValue(progress + 0.6f), paint);
        canvas.drawLine(w / 3 * 2, 0 + w * wrapValue(progress + heights[3]), w / 3 * 2, h - w * wrapValue(progress + 0.3f), paint);
        canvas.drawLine(w / 6 * 5, 0 + w * wrapValue(progress + heights[4]), w / 6 * 5, h - w * wrapValue(progress + 0.6f), paint);
        if (animator.isRunning()) {
            invalidate();
        }
    }

    /**
     * Folds a value into 0..1. Values in (-1, 0] are mirrored, so -0.4 gives 0.4. Values at or
     * below -1 are shifted up by 2. Values above 1 reflect off 1, so 1.1 gives 0.9.
     */
    private float wrapValue(float n) {
        if (n <= 0 && n > -1.0f) {
            n = Math.abs(n);
        }
        if (n <= -1.0f) {
            n += 2.0f;
        }
        if (n > 1.0f) {
            n = -n + 2.0f;
        }
        return n;
    }

    public void startLoop() {
        if (animator == null) {
            animator = getValueAnimator();
        } else {
            animator.start();
        }
        // After stop(), a callback that was already posted still runs once. It restarts the
        // animator for one more cycle but posts no further callback.
        if (!stopped) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLoop();
                    invalidate();
                }
            }, animator.getDuration());
        }
    }

    public void stop() {
        stopped = true;
    }

    private ValueAnimator getValueAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(-1.0f, 1.0f);
        animator.setDuration(1500);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        return animator;
    }
}
