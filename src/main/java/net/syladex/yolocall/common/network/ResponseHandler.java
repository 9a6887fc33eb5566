package net.syladex.yolocall.common.network;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import net.syladex.yolocall.base.navigation.MainThread;
import net.syladex.yolocall.base.navigation.NetworkUtils;
import net.syladex.yolocall.base.navigation.ToastUtils;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.config.ErrorCode;

import net.syladex.touchcall.R;

import okhttp3.Response;

/**
 * Handler for API response results.
 */

public class ResponseHandler
{
    /**
     * Parse the response of the http call, and deliver the result to the result listener.
     */
    public static <TResult> void parseResponse
        (@NonNull final Context context, Response response, final CompleteListener<TResult> listener)
    {
        // Starts with code -1; each failure branch below sets its own negative code: -13 for no
        // response, -14 for an empty body, -15 when the JSON gives null, -16 for a parse
        // exception.
        ApiResult<TResult> apiResult = new ApiResult<>();

        // A do/while(false) block so that each failure can break straight to the single dispatch
        // below.
        do
        {
            if (response == null)
            {
                apiResult.setCode(-13);
                break;
            }

            if (!response.isSuccessful())
            {
                // A non-2xx answer passes on the HTTP status and reason phrase as the code and
                // message, for example 404; the body is not parsed.
                apiResult.setCode(response.code());
                apiResult.setMessage(response.message());
                break;
            }

            try
            {
                // get the response body
                if (response.body() == null)
                {
                    apiResult.setCode(-14);
                    break;
                }
                // Reading the body consumes it, so it can only be read once.
                String content = response.body().string();
                if (TextUtils.isEmpty(content))
                {
                    apiResult.setCode(-14);
                    break;
                }

                // get data type from the listener's type argument
                Class<?> dataType = (Class<?>)((ParameterizedType)(listener.getClass().getGenericInterfaces()[0]))
                    .getActualTypeArguments()[0];

                // build the result object from json
                Gson gson = new Gson();
                Type type = TypeToken.getParameterized(apiResult.getClass(), dataType).getType();
                ApiResult<TResult> result = gson.fromJson(content, type);
                if (result == null)
                {
                    apiResult.setCode(-15);
                    break;
                }
                // Replaces the placeholder entirely; a missing "error" key leaves the parsed code
                // at its -1 default.
                apiResult = result;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                apiResult.setCode(-16);
            }
        }
        while (false);

        // Deliver the result, also a successful one.
        dispatchResult(context, apiResult, listener);
    }

    /**
     * Dispatch the result to the caller on the main thread.
     *
     * @param context The context object for usages.
     * @param result The result which will be delivered to the call site.
     * @param listener The callbacks after response received.
     */
    public static <TResult> void dispatchResult
        (@NonNull final Context context,
         final ApiResult<TResult> result,
         final CompleteListener<TResult> listener)
    {
        MainThread.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Side effects come before the listener callback, so logout has already run when
                // onComplete fires for 1, 5, 6 or 9.
                switch (result.getErrorCode())
                {
                    case 5:
                    case 6:
                        // remove the local user info and require another login
                        ToastUtils.show(context,
                            context.getResources().getString(R.string.token_expired));
                        AuthManager.getInstance(context).logout();
                        break;

                    case 9:
                        // notify the user
                        ToastUtils.show(context,
                            context.getResources().getString(R.string.forbidden_user));
                        AuthManager.getInstance(context).logout();
                        break;

                    case 1:
                        // remove the local user info and require another login
                        AuthManager.getInstance(context).logout();
                        break;

                    case 3:
                        // show the server generated error message
                        ToastUtils.show(context, result.getMessage());
                        break;

                    case -17:
                        // network unavailable
                        NetworkUtils.openNetworkSettings(context);
                        break;

                    default: break;
                }

                // Codes that ErrorCode does not know, such as HTTP statuses, show the message as a
                // toast when one is present; case 3 shows its message in the switch above.
                if (!ErrorCode.isKnownCode(result.getErrorCode())
                    && !TextUtils.isEmpty(result.getMessage()))
                {
                    ToastUtils.show(context, result.getMessage());
                }

                // The listener is called for every result, successful or not.
                if (listener != null)
                {
                    listener.onComplete(result);
                }
            }
        });
    }
}
