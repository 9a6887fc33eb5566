package net.syladex.yolocall.common.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.HttpUrl;

/**
 * Helper for build URLs.
 */

public class UrlBuilder
{
    public static final int DEFAULT_SCHEME = 0;

    /**
     * Build the https url with host and path.
     *
     * @param host The domain of the server.
     * @param path The path of the url like 'path-1/path-2'.
     */
    @NonNull
    public static String buildUrl(@NonNull String host, @Nullable String path)
    {
        // An empty or null host gives an empty string rather than a URL.
        if (TextUtils.isEmpty(host))
        {
            return "";
        }

        HttpUrl httpUrl = new HttpUrl.Builder()
            .scheme("https")
            .host(host)
            .addPathSegments(path == null ? "" : path)
            .build();
        return httpUrl.toString();
    }
}
