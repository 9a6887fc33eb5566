/*
 * Draws one filled, anti-aliased circle whose color and size come from the CircleView styleable
 * attributes. All three constructors end in readAttributes, which builds the paint once, and
 * onDraw only reuses it.
 */
package net.syladex.yolocall.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import net.syladex.yolocall.common.R;

/**
 * Just a circle
 */
public class CircleView extends View {

    private Paint paint;

    private int color;
    private int radius = 8;

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The 8 dp default becomes pixels before it serves as the fallback for circleRadius, so
        // the default scales with screen density.
        radius = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, dm);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleView);
        color = a.getColor(R.styleable.CircleView_circleColor, 0xffffffff);
        radius = a.getDimensionPixelSize(R.styleable.CircleView_circleRadius, radius);
        // The resolved dimension is halved and reduced by one pixel, e.g. 16 px (8 dp at density
        // 2) gives a drawn radius of 7.
        radius = radius / 2 - 1;
        a.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The integer division happens before widening to float, so an odd width such as 15 yields
        // 7, and that value serves as both x and y.
        float center = getWidth() / 2;
        canvas.drawCircle(center, center, radius, paint);
        super.onDraw(canvas);
    }
}
