/*
 * A stateless view over the product list held by the BillingHelper singleton, so all instances see
 * the same list.
 */
package net.syladex.yolocall.purchase.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import net.syladex.yolocall.core.billing.BillingHelper;
import net.syladex.yolocall.purchase.bean.ProductOrderBean;

/**
 * The credit products on sale, as BillingHelper.init loaded them from the server.
 */
public class ProductListViewModel extends ViewModel {

    public LiveData<List<ProductOrderBean>> getProductList() {
        return BillingHelper.getInstance().getProductList();
    }
}
