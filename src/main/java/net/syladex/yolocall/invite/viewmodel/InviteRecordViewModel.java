/*
 * Turns InviteCountManager's invite-stats callbacks into LiveData for InviteRecordFragment. The
 * view model registers with the singleton manager in its constructor and unregisters in onCleared.
 * It posts each task, whether it succeeded or failed, so that observers decide what to do with
 * error codes and missing results.
 */
package net.syladex.yolocall.invite.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.share.response.InviteStats;
import net.syladex.yolocall.invite.manager.InviteCountManager;

public class InviteRecordViewModel extends AndroidViewModel {

    /**
     * Kept in a field so onCleared can remove exactly the instance that was added.
     */
    CompleteListener<InviteStats> managerCallback = new CompleteListener<InviteStats>() {
        @Override
        public void onComplete(Task2<InviteStats> task) {

            // postValue allows delivery from any thread; several tasks posted before the main
            // thread runs collapse to the last one.
            resultLiveData.postValue(task);

        }
    };

    /**
     * Initialized before the constructor body registers the callback, so the callback never sees
     * it null.
     */
    private MutableLiveData<Task2<InviteStats>> resultLiveData = new MutableLiveData<>();

    public InviteRecordViewModel(Application application) {
        super(application);

        InviteCountManager.getInstance().addListener(managerCallback);


    }

    /**
     * 获取查询结果信息
     */
    public MutableLiveData<Task2<InviteStats>> getResultLiveData() {
        return resultLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        InviteCountManager.getInstance().removeListener(managerCallback);
    }
}
