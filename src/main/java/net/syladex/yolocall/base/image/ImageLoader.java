/*
 * Wraps Glide to show images from URIs, URL strings, files, bitmaps or any model object in an
 * ImageView. It can also download an image into Glide's cache in the background and pause or
 * resume requests. Each load method goes straight to Glide.with(context) and into the view.
 * Downloads run on the AppExecutors pool and, on success, record the cached file path in YoloCache
 * under a key built from StorageKeys.imgCachePrefix and the URL. A static GlideBuilder can be
 * created and given a disk cache factory.
 */
package net.syladex.yolocall.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

import net.syladex.yolocall.base.cache.StorageKeys;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.navigation.AppExecutors;
import net.syladex.yolocall.base.navigation.BitmapUtils;
import net.syladex.yolocall.base.result.ProgressListener;

public class ImageLoader {
    /**
     * Shared by the cache helpers; stays null until initCache runs.
     */
    private static GlideBuilder glide;

    public static void initCache() {
        // Each call replaces the builder, dropping any disk cache set on the previous one.
        glide = new GlideBuilder();
    }

    private static void addExternalCache(String cacheName, int maxSize, Context context) {
        // Requires initCache to have run first, otherwise glide is null and this throws
        // NullPointerException; maxSize is passed as the cache size in bytes.
        ExternalPreferredCacheDiskCacheFactory memCache = new ExternalPreferredCacheDiskCacheFactory(context, cacheName, maxSize);
        ImageLoader.glide.setDiskCache(memCache);
    }

    private static void addInternalCache(String cacheName, int maxSize, Context context) {
        // Same precondition as addExternalCache; the last factory set wins because setDiskCache
        // replaces the previous one.
        InternalCacheDiskCacheFactory memCache = new InternalCacheDiskCacheFactory(context, cacheName, maxSize);
        ImageLoader.glide.setDiskCache(memCache);
    }

    public static void loadUriWithBitmapPlaceholder(Context context, ImageView imageView, Uri imageUri, Bitmap placeholder) {
        // The bitmap is turned into a Drawable by BitmapUtils before delegating.
        loadUriWithDrawablePlaceholder(context, imageView, imageUri, BitmapUtils.toDrawable(context, placeholder));
    }

    public static void loadUriWithDrawablePlaceholder(Context context, ImageView imageView, Uri imageUri, Drawable placeholder) {
        // A null URI returns before Glide is touched, so the view keeps whatever it showed.
        if (imageUri == null) {
            return;
        }
        Glide.with(context)
                .load(imageUri)
                .into(imageView);
    }

    public static void loadUriWithPlaceholderId(Context context, ImageView imageView, Uri imageUri, int placeHolderId) {
        Glide.with(context)
                .load(imageUri)
                .into(imageView);
    }

    public static void loadUri(Context context, ImageView imageView, Uri imageUri) {
        loadUriWithPlaceholderId(context, imageView, imageUri, -1);
    }

    public static void loadUrlWithBitmapPlaceholder(Context context, ImageView imageView, String imageUrl, Bitmap placeholder) {
        loadUrlWithDrawablePlaceholder(context, imageView, imageUrl, BitmapUtils.toDrawable(context, placeholder));
    }

    public static void loadUrlWithDrawablePlaceholder(Context context, ImageView imageView, String imageUrl, Drawable placeholder) {
        // Both null and empty URLs return early; loadUrlWithPlaceholderId has no such check and
        // passes the string to Glide as is.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Glide.with(context)
                .load(imageUrl)
                .into(imageView);
    }

    public static void loadUrl(Context context, ImageView imageView, String imageUrl) {
        loadUrlWithPlaceholderId(context, imageView, imageUrl, -1);
    }

    public static void loadUrlWithPlaceholderId(Context context, ImageView imageView, String imageUrl, int placeHolderId) {
        Glide.with(context)
                .load(imageUrl)
                .into(imageView);
    }

    public static void loadUrlWithOptions(Context context, final ImageView view, String url, int placeholder, RequestListener<Drawable> options) {
        try {
            // Parsing to URL first rejects strings without a known protocol; those are only
            // logged, and neither Glide nor the listener is called.
            URL u = new URL(url);
            Glide.with(context)
                    .load(u)
                    .listener(options)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // Only bitmap-backed drawables are shown; any other drawable type
                            // still makes the view visible but leaves its old content.
                            if (resource instanceof BitmapDrawable) {
                                view.setImageBitmap(((BitmapDrawable) resource).getBitmap());
                            }
                            view.setVisibility(View.VISIBLE);
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fire-and-forget form with no listener.
     */
    public static void downloadImageFile(final Context context, final String imageUrl, boolean needRetry) {
        downloadImageFileWithCallback(context, imageUrl, needRetry, null);
    }

    public static void downloadImageFileWithCallback(final Context context, final String imageUrl, final boolean needRetry, final ProgressListener progressListener) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Callable<File> imgCallable = new Callable<File>() {
            @Override
            public File call() throws Exception {
                return downloadFile();
            }

            public File downloadFile() throws Exception {
                try {
                    // get() blocks until the file is in Glide's disk cache, which is why this runs
                    // inside a Callable on the executor; SIZE_ORIGINAL keeps the full image.
                    File cacheFile = Glide.with(context)
                            .download(imageUrl)
                            .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                    return cacheFile;
                } catch (Exception e) {
                    // Checked and runtime exceptions are rethrown unchanged out of call().
                    throw e;
                } catch (OutOfMemoryError e) {
                    // On out-of-memory, one retry is made with needRetry false so it cannot loop,
                    // and only if the current thread is the main thread; every out-of-memory path
                    // returns null.
                    if (needRetry) {
                        if (Util.isOnMainThread()) {
                            //内存清理
                            trimMemory(context);
                            downloadImageFile(context, imageUrl, false);
                        }
                    }
                }
                return null;
            }
        };

        AppExecutors.getInstance().executeWithCallback(imgCallable, new AppExecutors.Callback<File>(){
            @Override
            public void onSuccess(File file) {
                // A null file, from the out-of-memory path, ends here without notifying the
                // listener.
                if (file == null) {
                    return;
                }
                if (progressListener != null) {
                    progressListener.onProgress(file);
                }
                // The path is stored under imgCachePrefix followed by the URL, so the same URL
                // always maps to the same key and a later download overwrites it.
                YoloCache.put(StorageKeys.imgCachePrefix + imageUrl, (Object) file.getPath());
            }

            @Override
            public void onFailure(Throwable error) {
                if (progressListener != null) {
                    // Failure is signalled by a File with an empty path rather than null, so
                    // listeners must check the path to tell it from success.
                    File fileError = new File("");
                    progressListener.onProgress(fileError);
                }
            }

        });
    }

    private static void trimMemory(final Context context) {
        // Uses the LOW category's multiplier, cast to int, as the level passed to Glide's
        // trimMemory.
        int minLevel = (int) MemoryCategory.LOW.getMultiplier();
        Glide.get(context).trimMemory(minLevel);
    }

    public static void loadFileWithBitmapPlaceholder(Context context, ImageView imageView, File imageFile, Bitmap placeholder) {
        loadFileWithDrawablePlaceholder(context, imageView, imageFile, BitmapUtils.toDrawable(context, placeholder));
    }

    public static void loadFileWithDrawablePlaceholder(Context context, ImageView imageView, File imageFile, Drawable placeholder) {
        // A null file returns early; loadFileWithPlaceholderId passes null straight to Glide.
        if (imageFile == null) {
            return;
        }
        Glide.with(context)
                .load(imageFile)
                .into(imageView);
    }

    public static void loadFileWithPlaceholderId(Context context, ImageView imageView, File imageFile, int placeHolderId) {
        Glide.with(context)
                .load(imageFile)
                .into(imageView);
    }

    public static void loadFile(Context context, ImageView imageView, File imageFile) {
        loadFileWithPlaceholderId(context, imageView, imageFile, -1);
    }

    public static void setDrawable(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public static void loadBitmapWithBitmapPlaceholder(Context context, ImageView imageView, Bitmap bitmap, Bitmap placeHolder) {
        loadBitmapWithDrawablePlaceholder(context, imageView, bitmap, BitmapUtils.toDrawable(context, placeHolder));
    }

    public static void loadBitmapWithDrawablePlaceholder(Context context, ImageView imageView, Bitmap bitmap, Drawable placeHolder) {
        if (bitmap == null) {
            return;
        }
        // The bitmap is encoded to PNG bytes and Glide decodes them again, so the view gets a new
        // bitmap rather than the passed instance.
        byte[] bytes = BitmapUtils.toPngBytes(bitmap);
        Glide.with(context)
                .load(bytes)
                .into(imageView);
    }

    public static void loadBitmapWithPlaceholderId(Context context, ImageView imageView, Bitmap bitmap, int placeHolder) {
        if (bitmap == null) {
            return;
        }
        byte[] bytes = BitmapUtils.toPngBytes(bitmap);
        Glide.with(context)
                .load(bytes)
                .into(imageView);
    }

    public static void loadBitmap(Context context, ImageView imageView, Bitmap bitmap) {
        loadBitmapWithPlaceholderId(context, imageView, bitmap, -1);
    }

    public static void loadObjectWithCallback(Context context, ImageView imageView, Object imageObject, final ImageLoadCallback callback) {
        Glide.with(context)
                .load(imageObject)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onLoadFailed(e);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onDrawableLoaded(resource);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Acts on the RequestManager for this context: false pauses its requests, true resumes them.
     */
    public static void setRequestsActive(Context context, boolean flag) {
        if (flag) {
            Glide.with(context).resumeRequests();
        } else {
            Glide.with(context).pauseRequests();
        }
    }

    /**
     * Receives the outcome of loadObjectWithCallback; onLoadFailed may get a null exception
     * because Glide's failure callback allows one.
     */
    public interface ImageLoadCallback {

        void onDrawableLoaded(Drawable resource);

        void onLoadFailed(Exception e);
    }
}
