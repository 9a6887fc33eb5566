/*
 * Displays a drawable named by a layout attribute, decoded at a reduced size so large pictures
 * take less memory. Attributes are read once in the constructor. setImg then decodes twice: first
 * only the bounds, then the pixels with a power-of-two sample rate from calculateInSampleSize.
 * That rate is capped by both the screen size and the configured maximums. The colour format is
 * RGB_565 unless the ARGB8888 attribute is set.
 */
package net.syladex.yolocall.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.navigation.ScreenUtils;

public class LimitBitmapSizeImageView extends AppCompatImageView {
    private static String TAG = LimitBitmapSizeImageView.class.getSimpleName();
    /**
     * Fallback maximums in pixels, used when the layout gives no max width or max height
     * attribute.
     */
    private static int BITMAP_MAX_WIDTH = 360;
    private static int BITMAP_MAX_HEIGHT = 640;

    private int mBitmapMaxWidth;
    private int mBitmapMaxHeight;
    private boolean mConfigUseRgb8888;//read pic use ARGB8888 color config
    @DrawableRes
    private int mImageResourceId;

    public LimitBitmapSizeImageView(Context context) {
        super(context);
        initImageView(context, null);
    }

    public LimitBitmapSizeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitBitmapSizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initImageView(context, attrs);
    }

    /**
     * The target on each axis is the smaller of the screen size and the configured maximum.
     * Sampling starts only if the image exceeds the target on either axis. It then doubles while
     * half the image divided by the rate still meets the target on both axes. Example: a 1440x2560
     * image with a 360x640 target gives halves of 720x1280. Rates 1 and 2 pass, rate 4 fails (320
     * < 640), so 4 is returned and the image decodes at 360x640. A 400x500 image gives halves of
     * 200x250, which fail at once, so the rate stays 1.
     */
    private int calculateInSampleSize(Context context, BitmapFactory.Options options) {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);

        int width = screenWidth < mBitmapMaxWidth ? screenWidth : mBitmapMaxWidth;
        int height = screenHeight < mBitmapMaxHeight ? screenHeight : mBitmapMaxHeight;

        //计算采样率
        final int imgWidth = options.outWidth;
        final int imgHeight = options.outHeight;
        int inSampleSize = 1;

        if (imgWidth > width || imgHeight > height) {
            final int heightRatio = imgHeight / 2;
            final int widthRatio = imgWidth / 2;
            while (heightRatio / inSampleSize >= height && widthRatio / inSampleSize >= width) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private void initImageView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LimitBitmapSizeImageView, 0, 0);
            mImageResourceId = ta.getResourceId(R.styleable.LimitBitmapSizeImageView_img_src, -1);
            mBitmapMaxWidth = ta.getInteger(R.styleable.LimitBitmapSizeImageView_img_max_width, BITMAP_MAX_WIDTH);
            mBitmapMaxHeight = ta.getInteger(R.styleable.LimitBitmapSizeImageView_img_max_height, BITMAP_MAX_HEIGHT);
            mConfigUseRgb8888 = ta.getBoolean(R.styleable.LimitBitmapSizeImageView_img_use_rgb8888,
                    false);
            ta.recycle();
        }
        setImg(context);
    }

    private void setImg(Context context) {
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = mConfigUseRgb8888 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            opt.inScaled = false;//no need to scale the pic
            opt.inJustDecodeBounds = true;//只解析尺寸
            BitmapFactory.decodeResource(context.getResources(), mImageResourceId, opt);
            opt.inSampleSize = calculateInSampleSize(context, opt);
            // This must be reset, otherwise the second decode would again fill in only the bounds
            // and return no bitmap.
            opt.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), mImageResourceId, opt);
            setImageBitmap(bitmap);
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }
}
