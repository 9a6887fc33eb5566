// Stand-in for me.samlss.broccoli.BroccoliGradientDrawable of the Broccoli placeholder library (not
// served by Maven Central): a placeholder that fades between two colours over the given duration
// while running.
package me.samlss.broccoli;

import android.animation.ArgbEvaluator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;

public class BroccoliGradientDrawable extends ColorDrawable implements Animatable {
    private final ValueAnimator animator;

    /**
     * The radius is ignored and the whole drawable fades between the two colours; the library's
     * drawable has rounded corners and sweeps a gradient across the view.
     */
    public BroccoliGradientDrawable(int startColor, int endColor, float radius, int duration, TimeInterpolator interpolator) {
        super(startColor);
        animator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(animation -> setColor((Integer) animation.getAnimatedValue()));
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}
