/*
 * Thin Glide wrappers: preload warms the disk cache through the application context so the
 * download outlives the caller, while loadImage ties a load to a view under the given context's
 * lifecycle.
 */
package com.telsavio.telsavio.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telsavio.telsavio.preference.AdProvider;
import com.telsavio.telsavio.preference.PreferenceKeys;

import java.io.File;

/**
 * Image loading of the ad views over Glide.
 */
public class ImageLoader {

    /**
     * Downloads the image into Glide's disk cache ahead of showing it; with savePath the file path
     * is kept under PreferenceKeys.IMAGE_PATH_PREFIX plus the URL, where the splash ad looks for it.
     */
    public static void preload(Context context, final String url, final boolean savePath) {
        // Null or empty URLs are dropped without a request.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // downloadOnly yields the cached file rather than a decoded image, which is what the
        // stored path needs.
        Glide.with(context.getApplicationContext()).downloadOnly().load(url).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                if (savePath) {
                    AdProvider.put(PreferenceKeys.IMAGE_PATH_PREFIX + url, resource.getAbsolutePath());
                }
            }

            // Nothing to release here; the target holds no view or bitmap.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public static void loadImage(Context context, ImageView imageView, String url, int placeholderRes, RequestListener listener) {
        // The placeholder shows while loading, and the listener receives Glide's success and
        // failure callbacks.
        Glide.with(context).load(url).placeholder(placeholderRes).listener(listener).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }
}
