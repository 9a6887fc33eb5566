/*
 * Exposes one mutable Boolean LiveData that any holder may set; it starts with no value, so
 * observers get nothing until the first set.
 */
package net.syladex.yolocall.secondnumber.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * True asks the purchase home to show its second-number tab.
 */
public class SecondNumberViewModel extends ViewModel {
    private final MutableLiveData<Boolean> showNumberTab = new MutableLiveData<>();

    public MutableLiveData<Boolean> getShowNumberTab() {
        return showNumberTab;
    }
}
