/*
 * Bridges the shared InviteManager to a screen: on creation it shows the kept rules at once, or
 * starts a load and shows the rules when the manager reports them.
 */
package net.syladex.yolocall.invite.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.core.invite.model.InviteCreditInfo;
import net.syladex.yolocall.invite.manager.InviteManager;

/**
 * Gives the invite reward rules from InviteManager as LiveData; loads them when none are kept yet.
 */
public class InviteViewModel extends AndroidViewModel {

    private final MutableLiveData<InviteCreditInfo> creditInfoLiveData = new MutableLiveData<>();

    /**
     * Only successful answers with a result reach the LiveData, so a failed load keeps the last
     * shown value; postValue lets the manager call back from any thread.
     */
    private final CompleteListener<InviteCreditInfo> managerCallback = new CompleteListener<InviteCreditInfo>() {
        @Override
        public void onComplete(Task2<InviteCreditInfo> task) {
            if (task.isCompleted() && task.getResult() != null) {
                creditInfoLiveData.postValue(task.getResult());
            }
        }
    };

    public InviteViewModel(Application application) {
        super(application);
        // Registered before the cache is read, so a load already under way that finishes now still
        // reaches this model.
        InviteManager.getInstance().addListener(managerCallback);
        InviteCreditInfo cached = InviteManager.getInstance().getCreditInfo();
        if (cached != null) {
            creditInfoLiveData.setValue(cached);
        } else {
            InviteManager.getInstance().load(application);
        }
    }

    public LiveData<InviteCreditInfo> getInviteCreditInfo() {
        return creditInfoLiveData;
    }

    /**
     * Returns the same LiveData object as getInviteCreditInfo.
     */
    public LiveData<InviteCreditInfo> getCreditInfo() {
        return creditInfoLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Without this the singleton would keep calling, and holding on to, a cleared model.
        InviteManager.getInstance().removeListener(managerCallback);
    }
}
