/*
 * Forwards dp conversion and width to DisplayUtils under several names, but measures height itself
 * from the default display, so the ratio mixes two sources.
 */
package net.syladex.yolocall.base.navigation;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import net.syladex.yolocall.common.util.DisplayUtils;

/**
 * Screen sizes and dp conversion, after {@link DisplayUtils}.
 */
public class ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // getSize gives the app's usable area, which can leave out system bars and be less than
        // the physical height.
        wm.getDefaultDisplay().getSize(size);
        return size.y;
    }

    /**
     * Height over width, e.g. about 1.78 on a 16:9 portrait screen.
     */
    public static float getScreenRatio(Context context) {
        // Float division keeps the fraction, e.g. 1920 over 1080 gives about 1.78 where int
        // division would give 1; a zero width gives Infinity.
        return (float) getScreenHeight(context) / getScreenWidth(context);
    }
}
