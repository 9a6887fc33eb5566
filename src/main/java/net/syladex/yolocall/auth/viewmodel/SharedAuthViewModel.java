/*
 * Holds two independent LiveData values written by the mail screens of one activity.
 */
package net.syladex.yolocall.auth.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by the mail auth screens of one activity: the screen asked for (2 register, 3 forgotten
 * password) and the action asked of the host (1 back out).
 */
public class SharedAuthViewModel extends ViewModel {

    private final MutableLiveData<Integer> destination = new MutableLiveData<>();
    private final MutableLiveData<Integer> action = new MutableLiveData<>();

    /**
     * setValue must run on the main thread; the last value is kept and delivered to observers that
     * attach later.
     */
    public void navigateTo(int destination) {
        this.destination.setValue(destination);
    }

    public void setAction(int action) {
        this.action.setValue(action);
    }
}
