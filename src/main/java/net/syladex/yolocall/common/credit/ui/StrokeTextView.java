/*
 * Draws outlined text by pairing this TextView with a second, detached TextView whose paint
 * strokes the glyphs. During measurement the inner view is given this view's text, and it also
 * gets the same layout params, measure specs and bounds. onDraw paints it first, so the normal
 * fill lands on top of its outline. The outline's colour and width come from the StrokeTextView
 * styleable attributes.
 */
package net.syladex.yolocall.common.credit.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import net.syladex.yolocall.common.R;

public class StrokeTextView extends TextView {
    /**
     * This view is never added to a parent, so it is measured, laid out and drawn only by hand
     * from this view's callbacks. init replaces whatever a constructor has put here.
     */
    private TextView storekeText = null;

    public StrokeTextView(@NonNull Context context) {
        super(context);
        storekeText = new TextView(context);
        init(context, null, -1);
    }

    public StrokeTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        storekeText  = new TextView(context, attrs);
        init(context, attrs, -1);
    }

    public StrokeTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Reads side_color (default colorPrimary) and side_width (default 10dp in pixels, e.g. at
     * density 3.0, 3 * 10 + 0.5 = 30.5, cast to 30) and recycles the TypedArray before it builds
     * the outline view from the same attributes.
     */
    public void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StrokeTextView, defStyleAttr, 0);

        int strokeColor = typedArray.getColor(R.styleable.StrokeTextView_side_color, ContextCompat.getColor(context, R.color.colorPrimary));
        float strokeWidth = typedArray.getDimension(R.styleable.StrokeTextView_side_width, (int) (context.getResources().getDisplayMetrics().density * 10.0f + 0.5f));
        typedArray.recycle();

        storekeText = new TextView(context, attrs, defStyleAttr);
        TextPaint tp1 = storekeText.getPaint();
        tp1.setStrokeWidth(strokeWidth);
        tp1.setStyle(Paint.Style.STROKE);
        storekeText.setTextColor(strokeColor);
        // Gravity is copied only once, here, so a later setGravity on this view does not reach the
        // outline view.
        storekeText.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Gives the outline view the same params so that it measures against the same sizes as
        // this view.
        storekeText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence strokeCs = storekeText.getText();
        // Copies the text to the outline whenever it differs from this view's text, so a setText
        // on this view reaches the outline at the next measure, and the invalidate redraws it.
        if (strokeCs == null || !strokeCs.equals(getText())) {
            storekeText.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured with the same specs as this view, so both wrap the same text to the same size.
        storekeText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Given this view's bounds so that its text lines up with the text this view draws.
        storekeText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters: the stroke is drawn first and the normal text second, so the fill
        // sits over the outline and is not covered by it.
        storekeText.draw(canvas);
        super.onDraw(canvas);
    }

}
