/*
 * Wraps one OkHttp client for JSON requests. The constructor applies the timeouts and optional
 * interceptor from an HttpConfig, and post, put and get each build a request from the given URL
 * and headers. Every method returns an unexecuted Call, so the caller decides whether to execute
 * it synchronously or enqueue it.
 */
package net.syladex.yolocall.base.http;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class JsonHttpClient {

    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private OkHttpClient client = null;

    public JsonHttpClient(HttpConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A null config leaves OkHttp's default timeouts and adds no interceptor.
        if (config != null) {
            builder
                    .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(config.writeTimeout, TimeUnit.MILLISECONDS);

            if (config.interceptor != null) {
                builder.addInterceptor(config.interceptor);
            }
        }
        client = builder.build();
    }

    public Call post(final String url, Map<String, String> headers, final String content) {
        // The body is encoded with the charset named in JSON_TYPE, which is UTF-8.
        final RequestBody body = RequestBody.create(JSON_TYPE, content);
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(body);
        // A null or empty map adds no headers; each entry is appended with addHeader.
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> enrty : headers.entrySet()) {
                builder.addHeader(enrty.getKey(), enrty.getValue());
            }
        }
        // newCall only prepares the request; nothing is sent until execute or enqueue is called on
        // the returned Call.
        return client.newCall(builder.build());
    }

    public Call put(String url, Map<String, String> headers, String content) {
        final RequestBody body = RequestBody.create(JSON_TYPE, content);
        Request.Builder builder = new Request.Builder()
                .url(url)
                .put(body);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> enrty : headers.entrySet()) {
                builder.addHeader(enrty.getKey(), enrty.getValue());
            }
        }
        return client.newCall(builder.build());
    }

    public Call get(final String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .get();
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> enrty : headers.entrySet()) {
                builder.addHeader(enrty.getKey(), enrty.getValue());
            }
        }
        return client.newCall(builder.build());
    }
}
