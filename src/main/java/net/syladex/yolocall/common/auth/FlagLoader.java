package net.syladex.yolocall.common.auth;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.af;

import com.bumptech.glide.Glide;

public class FlagLoader {

    /**
     * Sets up a bundled default flag request through the `a` call before the image loads into the
     * view.
     */
    public static void loadFlagImage(@af Context context, @af String flagUrl, @af ImageView flagImageView) {
        Glide.with(context)
                .load(flagUrl)
                .a(Glide.with(context).load("file:///android_asset/flag/DEFAULT.png"))
                .into(flagImageView);
    }

}
