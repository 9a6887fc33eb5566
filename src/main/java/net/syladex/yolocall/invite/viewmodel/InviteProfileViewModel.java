/*
 * Turns InviteProfileManager's profile callbacks into LiveData that fragments observe. The view
 * model registers with the singleton manager when constructed and unregisters in onCleared. As a
 * result, each profile fetch result reaches every live instance's observers on the main thread.
 */
package net.syladex.yolocall.invite.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.auth.model.UserProfile;
import net.syladex.yolocall.invite.manager.InviteProfileManager;

public class InviteProfileViewModel extends AndroidViewModel {

    /**
     * Kept in a field so the same instance can be removed from the manager later.
     */
    CompleteListener<UserProfile> profileCallback = new CompleteListener<UserProfile>() {
        @Override
        public void onComplete(Task2<UserProfile> task) {

            // postValue lets the manager deliver results from any thread; only the latest pending
            // task reaches observers.
            profileLiveData.postValue(task);

        }
    };

    /**
     * Initialized after the callback field but before the constructor registers the callback, so
     * the callback never sees it null.
     */
    private MutableLiveData<Task2<UserProfile>> profileLiveData = new MutableLiveData<>();

    public InviteProfileViewModel(Application application) {
        super(application);

        InviteProfileManager.getInstance().addListener(profileCallback);


    }

    /**
     * 获取查询结果信息
     */
    public MutableLiveData<Task2<UserProfile>> getProfileLiveData() {
        return profileLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        InviteProfileManager.getInstance().removeListener(profileCallback);
    }
}
