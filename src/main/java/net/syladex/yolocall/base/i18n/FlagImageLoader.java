/*
 * Shows a region's flag from the app's bundled assets in an ImageView using Glide, falling back to
 * a bundled DEFAULT image when the region's file fails to load.
 */
package net.syladex.yolocall.base.i18n;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

public class FlagImageLoader {

    /**
     * The region code becomes the asset file name unchanged, so it must match that file exactly,
     * e.g. US loads flag/US.png.
     */
    public static void load(@NonNull Context context, @NonNull String regionCode, @NonNull ImageView imageView){
        // the DEFAULT flag stands in for regions without their own image
        Glide.with(context).load("file:///android_asset/flag/" + regionCode + ".png")
                .error(Glide.with(context).load("file:///android_asset/flag/DEFAULT.png"))
                .into(imageView);

    }
}
