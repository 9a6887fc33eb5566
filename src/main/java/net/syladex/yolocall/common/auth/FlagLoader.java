package net.syladex.yolocall.common.auth;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

public class FlagLoader {

    /**
     * Sets up a bundled default flag request as the error fallback before the image loads into the
     * view.
     */
    public static void loadFlagImage(@NonNull Context context, @NonNull String flagUrl, @NonNull ImageView flagImageView) {
        Glide.with(context)
                .load(flagUrl)
                .error(Glide.with(context).load("file:///android_asset/flag/DEFAULT.png"))
                .into(flagImageView);
    }

}
