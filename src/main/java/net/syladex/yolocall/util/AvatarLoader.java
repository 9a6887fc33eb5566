/*
 * Loads user avatars into an ImageView with Glide. A non-empty URL is loaded remotely; otherwise
 * one of four bundled images is chosen from the user id. Both paths use the same placeholder and
 * error images, switching to the circular variants with circle cropping when isCircle is true.
 */
package net.syladex.yolocall.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import net.syladex.touchcall.R;

public class AvatarLoader {

    public static void loadAvatar(@NonNull Context context, long userId, ImageView imageView, Boolean isCircle) {
        // The remainder by 4 picks the image: user 6 gives 2 and the third image. A negative id
        // gives a negative remainder, for example -3, which falls to the default branch and the
        // first image.
        int imageId = (int) (userId % 4);
        switch (imageId) {
            case 0:
                loadAvatarRes(context, R.mipmap.ic_avatar_one, imageView, isCircle);
                break;

            case 1:
                loadAvatarRes(context, R.mipmap.ic_avatar_two, imageView, isCircle);
                break;

            case 2:
                loadAvatarRes(context, R.mipmap.ic_avatar_three, imageView, isCircle);
                break;

            case 3:
                loadAvatarRes(context, R.mipmap.ic_avatar_four, imageView, isCircle);
                break;

            default:
                loadAvatarRes(context, R.mipmap.ic_avatar_one, imageView, isCircle);
                break;

        }
    }

    /**
     * isCircle is unboxed in the test below, so callers must pass a non-null Boolean.
     */
    private static void loadAvatarRes(@NonNull Context context, int resId, ImageView imageView, Boolean isCircle) {
        RequestOptions options;
        if (isCircle) {
            options = new RequestOptions()
                    .placeholder(R.mipmap.ic_avatar_error_circle)
                    .error(R.mipmap.ic_avatar_error_circle)
                    .circleCrop();
        } else {
            options = new RequestOptions()
                    .placeholder(R.mipmap.ic_avatar_error)
                    .error(R.mipmap.ic_avatar_error);
        }

        // Boxing with Integer.valueOf selects Glide's resource-id overload of load.
        Glide.with(context).load(Integer.valueOf(resId)).apply(options).into(imageView);
    }

    public static void loadAvatarUrl(@NonNull Context context, String url, long userId, ImageView imageView, Boolean isCircle) {
        // A null or empty URL falls back to the id-based bundled avatar, so userId only matters on
        // that path.
        if (TextUtils.isEmpty(url)) {
            loadAvatar(context, userId, imageView, isCircle);
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(isCircle ? R.mipmap.ic_avatar_error_circle : R.mipmap.ic_avatar_error)
                    .error(isCircle ? R.mipmap.ic_avatar_error_circle : R.mipmap.ic_avatar_error);
            if (isCircle) {
                options = options.circleCrop();
            }
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }
}
