/*
 * Shares one list of Play Billing Purchase objects between screens scoped to the same owner;
 * setPurchases replaces the whole list rather than merging.
 */
package net.syladex.yolocall.secondnumber.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * The unfinished Play purchases the wizard found.
 */
public class ProductViewModel extends ViewModel {
    private final MutableLiveData<List<Purchase>> purchases = new MutableLiveData<>();

    public LiveData<List<Purchase>> getPurchases() {
        return purchases;
    }

    public void setPurchases(List<Purchase> list) {
        // setValue, so main thread only.
        purchases.setValue(list);
    }
}
