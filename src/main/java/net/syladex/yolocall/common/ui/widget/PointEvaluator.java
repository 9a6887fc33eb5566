/*
 * Lets an animator interpolate Point values, returning a new Point for every frame. The int cast
 * truncates, so from (0,0) to (10,5) at fraction 0.5 gives (5,2).
 */
package net.syladex.yolocall.common.ui.widget;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * Moves a point in a straight line from the start to the end.
 */
public class PointEvaluator implements TypeEvaluator<Point> {

    @Override
    public Point evaluate(float fraction, Point startValue, Point endValue) {
        return new Point((int) (startValue.x + fraction * (endValue.x - startValue.x)),
                (int) (startValue.y + fraction * (endValue.y - startValue.y)));
    }
}
