/*
 * The screen switches pages by observing one LiveData of OrderResultBean.
 */
package net.syladex.yolocall.purchase.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import net.syladex.yolocall.purchase.bean.OrderResultBean;

/**
 * The purchase screen's page switch: each result names the page to show.
 */
public class OrderResultViewModel extends ViewModel {
    private final MutableLiveData<OrderResultBean> result = new MutableLiveData<>();

    public LiveData<OrderResultBean> getResult() {
        return result;
    }

    public void setResult(OrderResultBean bean) {
        // setValue must run on the main thread and reaches observers at once.
        result.setValue(bean);
    }

    public void postResult(OrderResultBean bean) {
        // postValue works from any thread; if several values are posted before the main thread
        // runs, observers see only the last.
        result.postValue(bean);
    }

    public void postAction(int resultType) {
        // postAction(3), for example, opens the history page with no product or credits.
        postResult(new OrderResultBean(resultType));
    }
}
