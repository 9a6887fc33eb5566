/*
 * Holds a Boolean dirty flag as LiveData that starts out false, so observers receive false at
 * once; markDirty and clearDirty are the only writers here, and both need the main thread.
 */
package net.syladex.yolocall.credit.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/**
 * 缓存脏状态的ViewModel，初始状态为false
 */
public class CreditDirtyViewModel extends AndroidViewModel {

    private MutableLiveData<Boolean> dirtyLive;

    public CreditDirtyViewModel(Application application) {
        super(application);
        this.dirtyLive = new MutableLiveData<>();
        this.dirtyLive.setValue(false);
    }

    public void markDirty() {
        this.dirtyLive.setValue(true);
    }

    public void clearDirty() {
        this.dirtyLive.setValue(false);
    }

    public MutableLiveData<Boolean> getDirtyLive() {
        return dirtyLive;
    }
}
