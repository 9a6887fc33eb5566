/*
 * Sends JSON API requests on a background executor and hands every outcome to ResponseHandler,
 * which delivers it on the main thread. One process-wide instance holds the application context
 * and a single JsonHttpClient built with fixed timeouts. request, and send, which forwards to it,
 * fill the caller's RequestParams with device, app and login fields, serialize it with Gson, add a
 * signature header when one is produced, and post it. get adds a smaller set of app fields plus
 * the caller's map as query parameters. Both check connectivity first, and both turn a missing
 * network or an IOException into a code-only ApiResult that goes through the same dispatch path as
 * parsed responses.
 */
package net.syladex.yolocall.common.network;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.syladex.yolocall.base.http.HttpConfig;
import net.syladex.yolocall.base.http.JsonHttpClient;
import net.syladex.yolocall.base.navigation.AppExecutors;
import net.syladex.yolocall.base.navigation.DeviceUtils;
import net.syladex.yolocall.base.navigation.NetworkUtils;
import net.syladex.yolocall.base.random.RequestSigner;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.config.ApiPaths;
import net.syladex.yolocall.common.config.AppMeta;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * JSON API http client.
 */

public class ApiClient
{
    /* ------------------------------------------------------------------------------------------ *\
            {Fields}
    \* ------------------------------------------------------------------------------------------ */

    private static ApiClient instance;
    /**
     * Built once in initClient from the constructor and then used by every background request,
     * each of which runs its call synchronously.
     */
    private JsonHttpClient client = null;
    private Context context = null;

    /* ------------------------------------------------------------------------------------------ *\
            {Ctors}
    \* ------------------------------------------------------------------------------------------ */

    private ApiClient(@NonNull Context context)
    {
        // The application context is kept rather than the one passed in, so the long-lived
        // singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        initClient();
    }

    /* ------------------------------------------------------------------------------------------ *\
            {Methods<Interface>}
    \* ------------------------------------------------------------------------------------------ */

    /**
     * Get the singleton api client instance.
     */
    @NonNull
    public synchronized static ApiClient getInstance(@NonNull Context context)
    {
        // Synchronized, so threads racing on first use still share one instance; the context
        // passed to any later call is ignored.
        if (instance == null)
        {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * Do the post request.
     *
     * @param url The pure API URL.
     * @param params The param model which holds all the params of the request.
     * @param listener The listener which provides the callbacks for the request.
     */
    public <TResult> void request
        (@NonNull final String url, @NonNull final RequestParams params, @NonNull final CompleteListener<TResult> listener)
    {
        AppExecutors.background().execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Checked on the executor thread before anything else; -17 makes ResponseHandler
                // open the network settings before it calls the listener.
                if (!NetworkUtils.isNetworkAvailable(context))
                {
                    // network unavailable
                    dispatchError(listener, -17);
                    return;
                }

                // A malformed url makes HttpUrl.get throw IllegalArgumentException on the executor
                // thread; the catch below covers only IOException.
                HttpUrl.Builder httpBuilder = HttpUrl.get(url).newBuilder();

                // The caller's params object is changed in place: these fields overwrite whatever
                // the caller set, and the timestamp is refreshed on every call.
                params.setDeviceId(DeviceUtils.getDeviceId(context));
                params.setChannel(AppMeta.CHANNEL);
                params.setMobileCountryCode(DeviceUtils.getMcc(context));
                params.setMobileNetworkCode(DeviceUtils.getMnc(context));
                params.setLanguage(DeviceUtils.getLocaleCountryLanguage(context));
                params.setClientVersion(AppMeta.VERSION_NAME);
                params.setTimestamp(DeviceUtils.timestampSeconds());
                params.setPackageName(AppMeta.APP_PACKAGE);
                params.setRooted(DeviceUtils.isRooted(context));
                params.setVpnUsed(NetworkUtils.isVpnUsed());

                // add user info if needed
                if (AuthManager.getInstance(context).getUser() != null)
                {
                    // uid and token are set only while a user is logged in; otherwise they keep
                    // the caller's values, null by default.
                    params.setUid(AuthManager.getInstance(context).getUser().getUid());
                    params.setToken(AuthManager.getInstance(context).getUser().getToken());
                }

                // Holds at most the signature header.
                Map<String, String> heades = new HashMap<>();

                // Plain Gson leaves null fields out, so unset strings such as uid and token are
                // absent from the body, while the two booleans are always written.
                Gson gson = new GsonBuilder().create();
                String content = gson.toJson(params);

                // The signature covers exactly the string posted below, so content must not change
                // between signing and sending.
                String signature = RequestSigner.sign(content, "YOUR_SIGN_KEY");
                // A null or empty signature still sends the request, only without the auth header.
                if (!TextUtils.isEmpty(signature))
                {
                    heades.put(ApiPaths.AUTH_HEADER, signature);
                }

                Call call = client.post(httpBuilder.build().toString(), heades, content);
                try
                {
                    // Blocks this executor thread until a response arrives or a timeout set in
                    // initClient expires.
                    Response response = call.execute(); // synchronous request
                    // Non-2xx statuses, empty bodies and JSON failures are turned into error codes
                    // there, then dispatched on the main thread.
                    ResponseHandler.parseResponse(context, response, listener);
                }
                catch (IOException e)
                {
                    // Covers connection failures and timeouts, so the listener always gets a
                    // callback for these.
                    e.printStackTrace();
                    // no response
                    dispatchError(listener, -11);
                }
            }
        });
    }

    /**
     * Same as request; the contact calls use this name.
     */
    public <TResult> void send
        (@NonNull final String url, @NonNull final RequestParams params, @NonNull final CompleteListener<TResult> listener)
    {
        // Same thread, parameter filling and error codes as request.
        request(url, params, listener);
    }

    /**
     * GET variant: it sends no device id, timestamp, user info, root or VPN flags, and no
     * signature. addQueryParameter appends rather than replaces, so a caller key such as "cnl"
     * ends up as a second parameter after the built-in one.
     */
    public <TResult> void get
        (@NonNull final String url, @NonNull final Map<String, String> params, @NonNull final CompleteListener<TResult> listener)
    {
        AppExecutors.background().execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (!NetworkUtils.isNetworkAvailable(context))
                {
                    // network unavailable
                    dispatchError(listener, -17);
                    return;
                }

                HttpUrl.Builder httpBuilder = HttpUrl.get(url).newBuilder();

                httpBuilder.addQueryParameter("cnl", AppMeta.CHANNEL);
                httpBuilder.addQueryParameter("mcc", DeviceUtils.getMcc(context));
                httpBuilder.addQueryParameter("mnc", DeviceUtils.getMnc(context));
                httpBuilder.addQueryParameter("lang", DeviceUtils.getLocaleCountryLanguage(context));
                httpBuilder.addQueryParameter("cv", AppMeta.VERSION_NAME);
                httpBuilder.addQueryParameter("pkg", AppMeta.APP_PACKAGE);

                for (Map.Entry<String, String> entry : params.entrySet())
                {
                    httpBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }

                Call call = client.get(httpBuilder.build().toString(), null);
                try
                {
                    Response response = call.execute(); // synchronous request
                    ResponseHandler.parseResponse(context, response, listener);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // no response
                    dispatchError(listener, -11);
                }
            }
        });
    }

    /* ------------------------------------------------------------------------------------------ *\
            {Methods<Private>}
    \* ------------------------------------------------------------------------------------------ */

    private void initClient()
    {
        // Connect is 8L * 1000L = 8000 and read and write are 30000 each, in HttpConfig's units.
        HttpConfig config = new HttpConfig();
        config.connectTimeout = 8L * 1000L;
        config.readTimeout = 30L * 1000L;
        config.writeTimeout = 30L * 1000L;
        config.interceptor = null;

        client = new JsonHttpClient(config);
    }

    /**
     * Dispatches an error to caller.
     *
     * @param listener Where the errors should be delivered to.
     */
    private <TResult> void dispatchError(@NonNull CompleteListener<TResult> listener, int errorCode)
    {
        // A new ApiResult starts with code -1 and a null message; only the code is set, so
        // isCompleted is false and no server-message toast is shown.
        ApiResult<TResult> result = new ApiResult<>();
        result.setCode(errorCode);
        ResponseHandler.dispatchResult(context, result, listener);
    }
}
