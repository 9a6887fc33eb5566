/*
 * Each server call builds its request and sends it through ApiClient. In the callback the answer
 * is written into the matching LiveData of every registered OwnNumberViewModel, so all live models
 * see it whichever one asked. Each request fills only the NumberRequest fields it needs, and the
 * rest stay null. Buy and renew share one route through pay and differ only in the server path.
 */
package net.syladex.yolocall.secondnumber;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.config.ApiPaths;
import net.syladex.yolocall.common.network.ApiClient;
import net.syladex.yolocall.common.network.RequestParams;
import net.syladex.yolocall.common.network.UrlBuilder;
import net.syladex.yolocall.secondnumber.bean.BuyNumberResult;
import net.syladex.yolocall.secondnumber.bean.OwnNumberListBean;
import net.syladex.yolocall.secondnumber.bean.RegionListBean;
import net.syladex.yolocall.secondnumber.bean.response.NumberListResponse;
import net.syladex.yolocall.secondnumber.viewmodel.OwnNumberViewModel;

/**
 * Talks to the server about second numbers and hands each answer to the view models listening:
 * own numbers, regions, numbers on offer, and buying or renewing with credits. A failed request
 * hands over null.
 */
public class NumberSyncManager {
    private static final NumberSyncManager INSTANCE = new NumberSyncManager();
    /**
     * Copy-on-write, so a model may join or leave while an answer is being handed out.
     */
    private final Set<OwnNumberViewModel> models = new CopyOnWriteArraySet<>();

    public static NumberSyncManager getInstance() {
        return INSTANCE;
    }

    public void addModel(OwnNumberViewModel model) {
        models.add(model);
    }

    public void removeModel(OwnNumberViewModel model) {
        models.remove(model);
    }

    /** The user's own numbers. */
    public void sync(Context context) {
        ApiClient.getInstance(context).request(url("number/own"), new RequestParams(), new CompleteListener<OwnNumberListBean>() {
            @Override
            public void onComplete(@NonNull Task2<OwnNumberListBean> task) {
                for (OwnNumberViewModel model : models) {
                    // An error code other than 0 is written as null, which replaces any list the
                    // model held before.
                    model.getOwnNumbers().setValue(task.getErrorCode() == 0 ? task.getResult() : null);
                }
            }
        });
    }

    /** The numbers on offer in a region. */
    public void sync(Context context, String region) {
        NumberRequest request = new NumberRequest();
        request.region = region;
        ApiClient.getInstance(context).request(url("number/list"), request, new CompleteListener<NumberListResponse>() {
            @Override
            public void onComplete(@NonNull Task2<NumberListResponse> task) {
                for (OwnNumberViewModel model : models) {
                    // The numbers on offer go to getNumbers, apart from the own numbers written by
                    // the other sync.
                    model.getNumbers().setValue(task.getErrorCode() == 0 ? task.getResult() : null);
                }
            }
        });
    }

    /** The regions that offer numbers. */
    public void refresh(Context context) {
        ApiClient.getInstance(context).request(url("number/regions"), new RequestParams(), new CompleteListener<RegionListBean>() {
            @Override
            public void onComplete(@NonNull Task2<RegionListBean> task) {
                for (OwnNumberViewModel model : models) {
                    // Regions arrive on getRegionList; a failed call writes null.
                    model.getRegionList().setValue(task.getErrorCode() == 0 ? task.getResult() : null);
                }
            }
        });
    }

    public void buyNumber(Context context, String phone, String priceName) {
        pay(context, "number/buy", phone, priceName);
    }

    public void renewNumber(Context context, String phone, String priceName) {
        pay(context, "number/renew", phone, priceName);
    }

    private void pay(Context context, String path, String phone, String priceName) {
        NumberRequest request = new NumberRequest();
        request.phone = phone;
        // Sent under the JSON name price_name, together with the phone to buy or renew.
        request.priceName = priceName;
        ApiClient.getInstance(context).request(url(path), request, new CompleteListener<OwnNumberListBean>() {
            @Override
            public void onComplete(@NonNull Task2<OwnNumberListBean> task) {
                for (OwnNumberViewModel model : models) {
                    // Unlike the other calls, a result is always delivered: BuyNumberResult
                    // carries only the error code, and the answer's own number list is not passed
                    // on.
                    model.getBuyResult().setValue(new BuyNumberResult(task.getErrorCode()));
                }
            }
        });
    }

    /**
     * Every path is resolved against the same API host.
     */
    private static String url(String path) {
        return UrlBuilder.buildUrl(ApiPaths.API_HOST, path);
    }

    /**
     * Shared by the region list and the buy and renew requests; each fills only its own fields.
     */
    private static class NumberRequest extends RequestParams {
        @SerializedName("region")
        String region;
        @SerializedName("phone")
        String phone;
        @SerializedName("price_name")
        String priceName;
    }
}
