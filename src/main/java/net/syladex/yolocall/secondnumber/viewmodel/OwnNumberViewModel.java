/*
 * Bundles four LiveData fields, for owned numbers, regions, a number list and a purchase result,
 * and ties the model's lifetime to NumberSyncManager's registry: the constructor adds the model
 * and onCleared removes it. The getters hand out the mutable objects, so any holder of the model
 * can set their values.
 */
package net.syladex.yolocall.secondnumber.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import net.syladex.yolocall.secondnumber.NumberSyncManager;
import net.syladex.yolocall.secondnumber.bean.BuyNumberResult;
import net.syladex.yolocall.secondnumber.bean.OwnNumberListBean;
import net.syladex.yolocall.secondnumber.bean.RegionListBean;
import net.syladex.yolocall.secondnumber.bean.response.NumberListResponse;

/**
 * The NumberSyncManager answers that come while this model lives.
 */
public class OwnNumberViewModel extends ViewModel {
    private final MutableLiveData<OwnNumberListBean> ownNumbers = new MutableLiveData<>();
    private final MutableLiveData<RegionListBean> regionList = new MutableLiveData<>();
    private final MutableLiveData<NumberListResponse> numbers = new MutableLiveData<>();
    private final MutableLiveData<BuyNumberResult> buyResult = new MutableLiveData<>();

    public OwnNumberViewModel() {
        // Registering in the constructor means every instance is known to the manager from the
        // start.
        NumberSyncManager.getInstance().addModel(this);
    }

    @Override
    protected void onCleared() {
        // Pairs with addModel in the constructor; onCleared runs once, when the owner is finished
        // with the model.
        NumberSyncManager.getInstance().removeModel(this);
    }

    public MutableLiveData<OwnNumberListBean> getOwnNumbers() {
        return ownNumbers;
    }

    public MutableLiveData<RegionListBean> getRegionList() {
        return regionList;
    }

    public MutableLiveData<NumberListResponse> getNumbers() {
        return numbers;
    }

    public MutableLiveData<BuyNumberResult> getBuyResult() {
        return buyResult;
    }
}
