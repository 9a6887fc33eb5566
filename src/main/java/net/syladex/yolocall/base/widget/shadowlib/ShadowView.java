/*
 * A RelativeLayout that draws a shadow around its content using a ShadowDrawable built from styled
 * attributes read once at construction. Layout passes and size changes call initView, which builds
 * and attaches the drawable the first time and then shrinks the first child by the shadow range so
 * the shadow has room. setShadowColor stores a new colour, drops the drawable and requests a
 * layout, so the next onLayout rebuilds the drawable with that colour.
 */
package net.syladex.yolocall.base.widget.shadowlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import net.syladex.yolocall.common.R;
import net.syladex.yolocall.base.widget.shadowlib.drawable.ShadowDrawable;

/**
 * @description: 绘制阴影的view
 */

public class ShadowView extends RelativeLayout{

    private Context mContext;
    private ShadowDrawable shadowDrawable;
    private int mShadowEdgeRadius;  //阴影范围
    private int mShadowViewRadius;  //阴影圆角
    private int mShadowEdgeColor;   //阴影颜色
    private int mShadowOffsetX;     //偏移x
    private int mShadowOffsetY;     //偏移y
    private boolean mForceInvalidateShadow = true;
    private int mLastWidth;
    private int mLastHeight;

    private boolean mIsChange = false;

    public ShadowView(Context context) {
        this(context, null);
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAttrs(attrs);

    }

    private void initAttrs(AttributeSet attrs) {
        // Attributes missing from the XML fall back to 0 pixels, and to white for the colour; the
        // TypedArray is recycled at the end, so every value must be read before that.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.ShadowView);
        mShadowEdgeRadius = typedArray.getDimensionPixelSize(R.styleable.ShadowView_shadow_edge_radius, 0);
        mShadowViewRadius = typedArray.getDimensionPixelSize(R.styleable.ShadowView_shadow_view_radius, 0);
        if (!mIsChange) {
            mShadowEdgeColor = typedArray.getColor(R.styleable.ShadowView_shadow_color, mContext.getResources().getColor(R.color.white));
        }

        mShadowOffsetY = typedArray.getDimensionPixelOffset(R.styleable.ShadowView_shadow_offset_y, 0);
        mShadowOffsetX = typedArray.getResourceId(R.styleable.ShadowView_shadow_offset_x, 0);
        typedArray.recycle();
    }

    @Override//监听尺寸变化来绘制阴影，涵盖加载过程
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Builds only once the view has a real size and no background of its own; onLayout calls
        // initView regardless of this check.
        if (w > 0 && h > 0 && getBackground() == null) {
            initView(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs on every layout pass, so the child's size is checked against the current bounds
        // each time.
        initView(r - l, b - t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置阴影
     */
    private void initView(int w, int h) {

        try {
            // Built once; size changes do not rebuild it, setShadowColor drops it to be rebuilt.
            if (shadowDrawable == null){
                shadowDrawable = new ShadowDrawable();
                shadowDrawable.setShadowColor(mShadowEdgeColor)
                        .setShapeRadius(mShadowViewRadius)
                        .setShadowRadius(mShadowEdgeRadius)
                        .attachTo(this)
                        .apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mLastWidth = w;
        mLastHeight = h;

        //拿到子view，重写宽高
        if (getChildCount() > 0){
            View child = getChildAt(0);
            boolean isChanged = false;
            // The child is made smaller than this view by the shadow range, e.g. a 200x100 view
            // with range 10 gives a 190x90 child.
            int newlayoutWidth = w - mShadowEdgeRadius;
            int newlayoutHeight = h - mShadowEdgeRadius;

            if (child.getWidth() != newlayoutWidth){
                isChanged = true;
            }

            if (child.getHeight() != newlayoutHeight){
                isChanged = true;
            }

            // New params are set only when the size differs, because setLayoutParams triggers
            // another layout and would otherwise loop. The fresh params replace the child's old
            // ones, so any rules or margins set earlier are not kept.
            if (isChanged){
                RelativeLayout.LayoutParams layoutParams = new LayoutParams(
                        newlayoutWidth, newlayoutHeight
                );

                child.setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * 设置阴影颜色
     */
    public void setShadowColor(int color){
        mShadowEdgeColor = color;
        mIsChange = true;
        // Clearing the drawable makes the next initView build a new one with this colour;
        // requestLayout drives that call through onLayout.
        shadowDrawable = null;
        requestLayout();
    }

}
