/*
 * Exposes the MutableLiveData itself, so a guide writes the product id and the credit page
 * observes it through the same object.
 */
package net.syladex.yolocall.purchase.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The product a guide asks the credit page to buy.
 */
public class GuideBuyViewModel extends ViewModel {
    private final MutableLiveData<String> guideBuyId = new MutableLiveData<>();

    public MutableLiveData<String> getGuideBuyId() {
        return guideBuyId;
    }
}
