/*
 * Holds the wizard's page request as LiveData; switchTo wraps an index in a FragmentSwitchBean and
 * routes it through switchFragment, and a new observer also receives the last bean.
 */
package net.syladex.yolocall.secondnumber.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import net.syladex.yolocall.secondnumber.bean.FragmentSwitchBean;

/**
 * The wizard page to show next.
 */
public class FragmentSwitchViewModel extends ViewModel {
    private final MutableLiveData<FragmentSwitchBean> fragmentSwitch = new MutableLiveData<>();

    public LiveData<FragmentSwitchBean> getFragmentSwitch() {
        return fragmentSwitch;
    }

    public void switchFragment(FragmentSwitchBean bean) {
        // setValue, so callers must be on the main thread.
        fragmentSwitch.setValue(bean);
    }

    public void switchTo(int pageIndex) {
        switchFragment(new FragmentSwitchBean(pageIndex));
    }
}
