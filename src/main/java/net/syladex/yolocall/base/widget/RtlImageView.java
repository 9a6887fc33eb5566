/*
 * Marks the image's drawable as auto-mirrored when RtlUtil reports a right-to-left layout, so the
 * platform flips it horizontally, and clears the flag otherwise.
 */
package net.syladex.yolocall.base.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import net.syladex.yolocall.base.navigation.RtlUtil;

public class RtlImageView extends AppCompatImageView {

    public RtlImageView(Context context) {
        super(context);
        rotateImage();
    }

    public RtlImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        rotateImage();
    }

    public RtlImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rotateImage();
    }

    private void rotateImage(){
        // Only the drawable present during construction, such as one set from XML, is affected.
        // setAutoMirrored needs API 19, and a view without a drawable is left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getDrawable() != null) {
            if (RtlUtil.isRtl()) {
                getDrawable().setAutoMirrored(true);
            }else{
                getDrawable().setAutoMirrored(false);
            }
        }
    }
}
