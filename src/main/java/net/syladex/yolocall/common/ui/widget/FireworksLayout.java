/*
 * startFireworksAnimator posts its work so that it runs after layout, when the width and height
 * are known. It then clears earlier sparks, adds twelve small round views at the centre, and
 * animates each one outwards along evenly spaced directions while it fades to transparent. The
 * spark views stay in the layout, invisible, until the next call removes them.
 */
package net.syladex.yolocall.common.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * A burst of coloured sparks that fly out from the centre and fade, behind a reward dialog.
 */
public class FireworksLayout extends FrameLayout {

    /**
     * The five colours cycle over the twelve sparks, so sparks 0, 5 and 10 share the first colour.
     */
    private static final int[] COLORS = {0xFFFF5252, 0xFFFFC107, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0};
    private static final int SPARKS = 12;
    private static final long DURATION_MS = 900;

    public FireworksLayout(Context context) {
        super(context);
    }

    public FireworksLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FireworksLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs once the layout has its size, so the sparks travel half of the shorter side.
     */
    public void startFireworksAnimator() {
        post(new Runnable() {
            @Override
            public void run() {
                // Removes sparks from any earlier call, so calling again restarts the burst
                // instead of stacking twelve more.
                removeAllViews();
                // 6 dp in pixels; for example, at density 3 each spark is 18 px square.
                int size = (int) (getResources().getDisplayMetrics().density * 6);
                // Half of the shorter side, so the sparks stop on a centred circle. For example, a
                // 600 by 900 layout gives 300 px. If both sizes are 0, the sparks fade without
                // moving.
                float distance = Math.min(getWidth(), getHeight()) / 2f;
                for (int i = 0; i < SPARKS; i++) {
                    View spark = new View(getContext());
                    GradientDrawable dot = new GradientDrawable();
                    dot.setShape(GradientDrawable.OVAL);
                    dot.setColor(COLORS[i % COLORS.length]);
                    spark.setBackground(dot);
                    addView(spark, new LayoutParams(size, size, Gravity.CENTER));
                    // The angle steps by 2π/12, which is 30 degrees. Spark 3, at 90 degrees, moves
                    // straight down by distance, because screen y grows downwards.
                    double angle = 2 * Math.PI * i / SPARKS;
                    spark.animate()
                            .translationX((float) (Math.cos(angle) * distance))
                            .translationY((float) (Math.sin(angle) * distance))
                            .alpha(0f)
                            .setDuration(DURATION_MS)
                            .start();
                }
            }
        });
    }
}
