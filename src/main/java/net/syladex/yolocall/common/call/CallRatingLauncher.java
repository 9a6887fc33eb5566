/*
 * Wraps the number in request params and posts them once to the rate endpoint, and ApiClient
 * delivers the parsed CalleeInfo or the error to the listener.
 */
package net.syladex.yolocall.common.call;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.common.config.ApiPaths;
import net.syladex.yolocall.common.network.ApiClient;
import net.syladex.yolocall.common.network.RequestParams;
import net.syladex.yolocall.common.network.UrlBuilder;

/**
 * Asks the server what calling a number costs and what the user's credit buys (POST call/rate).
 * The listener gets the server's error code on failure, e.g. 27 for a number it refuses.
 */
public class CallRatingLauncher {

    public static void fetchCalleeInfo(Context context, PhoneNumber phoneNumber,
                                       @NonNull CompleteListener<CalleeInfo> listener) {
        RateRequest request = new RateRequest();
        request.phoneNumber = phoneNumber;
        // The URL is the API host joined with "call/rate".
        ApiClient.getInstance(context).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "call/rate"), request, listener);
    }

    /**
     * Serialised with the fields of RequestParams plus the number under the key "phone_number".
     */
    private static class RateRequest extends RequestParams {
        @SerializedName("phone_number")
        private PhoneNumber phoneNumber;
    }
}
