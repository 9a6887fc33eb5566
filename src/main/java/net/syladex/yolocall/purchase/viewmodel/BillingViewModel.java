/*
 * Purchases and history come from the BillingHelper singleton and are shared by every instance;
 * the unchecked rows belong to this model only.
 */
package net.syladex.yolocall.purchase.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.billingclient.api.Purchase;

import java.util.List;

import net.syladex.yolocall.core.billing.BillingHelper;
import net.syladex.yolocall.purchase.bean.OrderUnCheckedBean;
import net.syladex.yolocall.purchase.bean.PurchaseHistoryBean;

/**
 * The unfinished Play purchases, their rows for the error page, and the purchase history.
 */
public class BillingViewModel extends ViewModel {
    private final MutableLiveData<List<OrderUnCheckedBean>> uncheckedOrders = new MutableLiveData<>();

    public LiveData<List<Purchase>> getPurchases() {
        return BillingHelper.getInstance().getPurchases();
    }

    public void setPurchases(List<Purchase> purchases) {
        // Writes straight into the helper's LiveData with setValue, so it must run on the main
        // thread, and the value reaches every observer of getPurchases.
        BillingHelper.getInstance().getPurchases().setValue(purchases);
    }

    public void submitUncheckedOrders(List<OrderUnCheckedBean> orders) {
        // Also uses setValue, so it must run on the main thread; observers of getUncheckedOrders
        // get the list as given.
        uncheckedOrders.setValue(orders);
    }

    public LiveData<List<OrderUnCheckedBean>> getUncheckedOrders() {
        return uncheckedOrders;
    }

    public LiveData<List<PurchaseHistoryBean>> getPurchaseHistory() {
        return BillingHelper.getInstance().getPurchaseHistory();
    }
}
