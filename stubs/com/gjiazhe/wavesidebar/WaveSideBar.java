// Stand-in for com.gjiazhe.wavesidebar.WaveSideBar of WaveSideBar (not served by Maven Central): a
// column of index letters; touching or sliding over one picks it, the letter under the finger is
// highlighted and the listener is told each newly picked letter. No wave is drawn.
package com.gjiazhe.wavesidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class WaveSideBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] indexItems = new String[0];
    private OnSelectIndexItemListener listener;
    private int currentIndex = -1;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No XML attributes are read here, so the text size, colours and position stay fixed; the
     * library's view takes them from its sidebar attributes.
     */
    public WaveSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setIndexItems(String... indexItems) {
        this.indexItems = indexItems.clone();
        currentIndex = -1;
        requestLayout();
        invalidate();
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    private float itemHeight() {
        return indexItems.length == 0 ? 0
                : Math.min((float) getHeight() / indexItems.length, paint.getTextSize() * 1.8f);
    }

    private float top() {
        return (getHeight() - itemHeight() * indexItems.length) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (paint.getTextSize() * 2.5f) + getPaddingLeft() + getPaddingRight();
        int height = (int) (paint.getTextSize() * 1.8f * indexItems.length);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float baseline = top() + (itemHeight - paint.ascent() - paint.descent()) / 2;
        for (int i = 0; i < indexItems.length; i++) {
            paint.setColor(i == currentIndex ? Color.rgb(0x1E, 0x88, 0xE5) : Color.rgb(0x75, 0x75, 0x75));
            paint.setFakeBoldText(i == currentIndex);
            canvas.drawText(indexItems[i], getWidth() / 2f, baseline + i * itemHeight, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float itemHeight = itemHeight();
                int index = itemHeight <= 0 ? -1 : (int) Math.floor((event.getY() - top()) / itemHeight);
                if (index >= 0 && index < indexItems.length && index != currentIndex) {
                    currentIndex = index;
                    invalidate();
                    if (listener != null) {
                        listener.onSelectIndexItem(indexItems[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentIndex = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
