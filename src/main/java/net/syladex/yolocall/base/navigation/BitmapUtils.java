/*
 * Decodes drawable resources into bitmaps under memory limits and converts bitmaps to drawables or
 * PNG bytes. decodeSampledResource reads the image size first and picks a power-of-two sample
 * factor from calculateInSampleSize, while decodeResourceSafely retries with a larger factor after
 * an OutOfMemoryError. Both return null instead of throwing when decoding runs out of memory.
 */
package net.syladex.yolocall.base.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap工具类
 *
 */

public class BitmapUtils {

    // 得到适合显示的Bitmap
    public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {
        Bitmap bm = null;
        // 加载最终图片选项
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // 进行加载位图，不分配内存
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeResource(res, resId, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bm;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // Keeps doubling while both halved sides stay above the request, so neither decoded side
        // drops below it. Example: 2000x1000 with request 300x200 gives halves 1000 and 500;
        // factors 1 and 2 pass, at 4 the height check 125 > 200 fails, so 4 is returned and the
        // bitmap decodes at 500x250.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    /**
     * 递归安全解码
     * @param res
     * @param resId
     * @param inSampleSize
     * @return
     */
    public static Bitmap decodeResourceSafely(Resources res, int resId, int inSampleSize) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            if (inSampleSize > 1) {
                options.inSampleSize = inSampleSize;
            }
            options.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeResource(res, resId, options);
        } catch (OutOfMemoryError e) {
            // Retries with the factor raised by one and stops once it reaches 5, so a call
            // starting at 1 makes at most four retries. The decoder rounds a factor that is not a
            // power of two down, so 3 decodes like 2.
            if (inSampleSize < 5) {
                bm = decodeResourceSafely(res, resId, inSampleSize + 1);
            }
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    public static Drawable toDrawable(Context context, Bitmap bitmap) {
        if (bitmap == null || context == null || context.getResources() == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; bitmap must not be null.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }
}
