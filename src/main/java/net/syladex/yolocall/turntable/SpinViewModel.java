/*
 * Turns a TaskRecord into a spin-prize request at the ad/spin path through ApiClient, and exposes
 * the result as LiveData.
 */
package net.syladex.yolocall.turntable;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.config.ApiPaths;
import net.syladex.yolocall.common.credit.dto.TaskRecord;
import net.syladex.yolocall.common.network.ApiClient;
import net.syladex.yolocall.common.network.UrlBuilder;
import net.syladex.yolocall.turntable.bean.TurntablePrizeBean;

/**
 * Asks the server for the prize of a spin earned by a rewarded video.
 */
public class SpinViewModel extends ViewModel {

    /**
     * Each spin gets its own LiveData, so an observer sees only its own spin's answer.
     */
    public LiveData<Task2<TurntablePrizeBean>> getPrize(Context context, TaskRecord record) {
        // Created per call and never stored in a field, so nothing ties it to the model after
        // return.
        final MutableLiveData<Task2<TurntablePrizeBean>> prize = new MutableLiveData<>();
        ApiClient.getInstance(context).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "ad/spin"), record,
                new CompleteListener<TurntablePrizeBean>() {
                    @Override
                    public void onComplete(@NonNull Task2<TurntablePrizeBean> task) {
                        // postValue rather than setValue, so the answer is delivered on the main
                        // thread even if the listener runs elsewhere.
                        prize.postValue(task);
                    }
                });
        // Returned before the request completes; it holds no value until onComplete posts the
        // Task2.
        return prize;
    }
}
