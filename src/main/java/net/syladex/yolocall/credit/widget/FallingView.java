/*
 * Draws a list of particles and keeps redrawing itself while the list is not empty. Each onDraw
 * posts redrawTask after DELAY ms, and that task calls invalidate, which triggers the next onDraw,
 * so the loop feeds itself. onMeasure records the chosen size in fields. spawnParticles waits for
 * the next pre-draw pass, so particles are built with the width and height measured by then.
 */
package net.syladex.yolocall.credit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class FallingView extends View {
    /**
     * This is the delay in milliseconds between one frame being drawn and the next invalidate.
     */
    private static final int DELAY = 5;

    /**
     * These sizes are used when the parent imposes no size, or as the upper limit under AT_MOST.
     */
    private static final int DEFAULT_WIDTH  = 600;
    private static final int DEFAULT_HEIGHT = 1000;

    private AttributeSet attrs;
    private Context context;

    private int measuredWidth;
    private int measuredHeight;

    private List<Particle> particles;

    /**
     * This task only invalidates the view. The repost in onDraw is what keeps the animation
     * running.
     */
    private Runnable redrawTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };


    public FallingView(Context context) {
        super(context);
        this.context = context;
        initParticles();
    }

    public FallingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        initParticles();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no particles nothing is reposted, so the redraw loop stops until something
        // invalidates the view again.
        if( particles.size() > 0 ){
            for (int i = 0; i < particles.size(); i++) {
                particles.get(i).draw(canvas);
            }
            getHandler().postDelayed(redrawTask, DELAY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredHeight = chooseSize(DEFAULT_HEIGHT, heightMeasureSpec);
        int measuredWidth = chooseSize(DEFAULT_WIDTH, widthMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
        // The size is stored so that spawnParticles can give it to each new particle.
        this.measuredWidth = measuredWidth;
        this.measuredHeight = measuredHeight;
    }

    private void initParticles() {
        particles = new ArrayList<>();
    }

    public void spawnParticles(final Particle template, final int count) {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so each call to spawnParticles adds its batch
                // only once.
                getViewTreeObserver().removeOnPreDrawListener(this);
                for (int i = 0; i < count; i++) {
                    // Each particle gets the template's config plus the current bounds. For
                    // example, a count of 3 adds three particles that share one config.
                    Particle p = new Particle(template.config, measuredWidth, measuredHeight);
                    particles.add(p);
                }
                // Invalidating here restarts the redraw loop if it had stopped because the list
                // was empty.
                FallingView.this.invalidate();
                return true;
            }
        });
    }


    /**
     * Example with a default of 600: EXACTLY 800 gives 800, AT_MOST 400 gives 400, AT_MOST 900
     * gives 600, and UNSPECIFIED falls through to 600.
     */
    private int chooseSize(int defaultSize, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        int result = defaultSize;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, size);
                break;
        }

        return result;
    }
}
