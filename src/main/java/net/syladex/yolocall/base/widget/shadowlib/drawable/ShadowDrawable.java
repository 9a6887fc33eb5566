/*
 * Builder-style setters fill in the color, corner radius and shadow radius, attachTo names the
 * view, and apply moves the color and shadow into the paint and installs the drawable. draw reads
 * the radii each time, so later changes to them show on the next draw, while a later color change
 * needs another apply.
 */
package net.syladex.yolocall.base.widget.shadowlib.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Rounded shape with a blurred shadow around it, set as a view's background: the shape is inset
 * by half the shadow radius on each side, so it has the size ShadowView gives its child.
 */
public class ShadowDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int shadowColor;
    private int shapeRadius;
    private int shadowRadius;
    private View view;

    public ShadowDrawable setShadowColor(int color) {
        shadowColor = color;
        return this;
    }

    public ShadowDrawable setShapeRadius(int radius) {
        shapeRadius = radius;
        return this;
    }

    public ShadowDrawable setShadowRadius(int radius) {
        shadowRadius = radius;
        return this;
    }

    public ShadowDrawable attachTo(View view) {
        this.view = view;
        return this;
    }

    /**
     * Becomes the attached view's background; the view draws in software, as a shadow layer needs.
     */
    public void apply() {
        paint.setColor(shadowColor);
        // A zero radius skips the shadow layer, and the paint then draws only the shape.
        if (shadowRadius > 0) {
            // The blur is half the shadow radius, the same amount draw insets the shape by, so the
            // shadow fits the bounds, e.g. radius 20 blurs 10 px and insets 10 px per side.
            paint.setShadowLayer(shadowRadius / 2f, 0, 0, shadowColor);
        }
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(this);
    }

    @Override
    public void draw(Canvas canvas) {
        float inset = shadowRadius / 2f;
        rect.set(getBounds());
        // E.g. bounds of 200 by 100 with shadow radius 20 leave a 180 by 80 shape.
        rect.inset(inset, inset);
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The area outside the rounded shape stays transparent, so the drawable reports itself as
        // translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
