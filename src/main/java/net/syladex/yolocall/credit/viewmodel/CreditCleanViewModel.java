/*
 * Bridges callbacks from CreditManager and AuthManager into LiveData for the credit page. Each
 * listener registered in the constructor writes its result into one LiveData, and onCleared
 * removes every registration again. Task results are cast to ApiResult without a check, so each
 * Task2 delivered must be an ApiResult. Because setValue requires the main thread, these listeners
 * must be invoked there.
 */
package net.syladex.yolocall.credit.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.SuccessListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.network.ApiResult;
import net.syladex.yolocall.common.network.EmptyModel;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.model.AuthListener;
import net.syladex.yolocall.common.auth.model.UserProfile;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.credit.stats.BoxReward;
import net.syladex.yolocall.common.credit.stats.ContinueStats;
import net.syladex.yolocall.common.credit.stats.CreditLimit;
import net.syladex.yolocall.common.credit.stats.SignInStatus;

/**
 * 积分任务ViewModel，用于缓存积分接口返回的结果
 */
public class CreditCleanViewModel extends AndroidViewModel {

    /**
     * getCreditCount returns this same LiveData as getTimeLive, so observers of either name see
     * the same values.
     */
    private MutableLiveData<Long> timeLive;
    private MutableLiveData<ApiResult<EmptyModel>> detailLive;
    private MutableLiveData<ApiResult<EmptyModel>> detailRetryLive;
    /**
     * This is fed by the box-1 listener, while taskLive is fed by the box-2 listener.
     */
    private MutableLiveData<ApiResult<BoxReward>> taskRetryLive;
    private MutableLiveData<ApiResult<SignInStatus>> bonusLive;
    private MutableLiveData<UserProfile> profileLive;
    private MutableLiveData<ApiResult<ContinueStats>> dataLive;
    private MutableLiveData<ApiResult<BoxReward>> taskLive;
    private MutableLiveData<ApiResult<CreditLimit>> rewardLive;

    /**
     * A plain field rather than LiveData, so changing it notifies no observer.
     */
    private Boolean cleanFlag = false;

    //监听剩余时间的改变事件，用于更新时间显示
    private SuccessListener<Long> timeListener = new SuccessListener<Long>() {
        @Override
        public void onSuccess(Long aLong) {
            // Registered as CreditManager's credit listener: it pushes the new credit balance.
            getTimeLive().setValue(aLong);
        }
    };

    //监听连续签到信息的结果
    private CompleteListener<ContinueStats> dataListener = new CompleteListener<ContinueStats>() {
        @Override
        public void onComplete(Task2<ContinueStats> result) {
            // A raw cast to ApiResult; the listeners below that feed ApiResult LiveData use the
            // same cast.
            getDataLive().setValue((ApiResult) result);
        }
    };

    //监听签到领取的结果
    private CompleteListener<SignInStatus> bonusListener = new CompleteListener<SignInStatus>() {
        @Override
        public void onComplete(Task2<SignInStatus> result) {
            getBonusLive().setValue((ApiResult) result);
        }
    };

    //监听奖励领取的结果
    private CompleteListener<BoxReward> taskListener = new CompleteListener<BoxReward>() {
        @Override
        public void onComplete(Task2<BoxReward> result) {
            getTaskLive().setValue((ApiResult) result);
        }
    };

    //监听重试领取奖励的结果
    private CompleteListener<BoxReward> taskRetryListener = new CompleteListener<BoxReward>() {
        @Override
        public void onComplete(Task2<BoxReward> result) {
            getTaskRetryLive().setValue((ApiResult) result);
        }
    };

    //监听积分上限信息的结果
    private CompleteListener<CreditLimit> rewardListener = new CompleteListener<CreditLimit>() {
        @Override
        public void onComplete(Task2<CreditLimit> result) {
            getRewardLive().setValue((ApiResult) result);
        }
    };

    //监听详情接口的结果
    private CompleteListener<EmptyModel> detailListener = new CompleteListener<EmptyModel>() {
        @Override
        public void onComplete(Task2<EmptyModel> result) {
            // The box-double result goes to detailRetryLive, while the reward-event result in
            // profileListener goes to detailLive.
            getDetailRetryLive().setValue((ApiResult) result);
        }
    };

    //监听用户信息接口的结果
    private CompleteListener<EmptyModel> profileListener = new CompleteListener<EmptyModel>() {
        @Override
        public void onComplete(@NonNull Task2<EmptyModel> result) {
            getDetailLive().setValue((ApiResult) result);
        }
    };

    //监听登录用户的变化，更新用户信息
    private AuthListener loginListener = new AuthListener() {
        @Override
        public void onResult(@NonNull AuthManager authManager) {
            // With no user signed in, the profile is set to null rather than left at its old
            // value.
            if (authManager.getUser() == null) {
                getProfileLive().setValue((UserProfile) null);
            } else {
                getProfileLive().setValue(authManager.getUser().getUserProfile());
            }
        }
    };

    public CreditCleanViewModel(@NonNull Application application) {
        super(application);
        this.timeLive = new MutableLiveData<>();
        this.dataLive = new MutableLiveData<>();
        this.detailLive = new MutableLiveData<>();
        this.detailRetryLive = new MutableLiveData<>();
        this.taskRetryLive = new MutableLiveData<>();
        this.bonusLive = new MutableLiveData<>();
        this.profileLive = new MutableLiveData<>();
        this.taskLive = new MutableLiveData<>();
        this.rewardLive = new MutableLiveData<>();
        // Each registration here has a matching removal in onCleared, so adding a listener means
        // adding both.
        CreditManager.getInstance().addCreditListener(timeListener);
        CreditManager.getInstance().addSignListener(dataListener);
        CreditManager.getInstance().addSignStatusListener(bonusListener);
        CreditManager.getInstance().addBox2Listener(taskListener);
        CreditManager.getInstance().addBox1Listener(taskRetryListener);
        CreditManager.getInstance().addVideoAdListener(rewardListener);
        CreditManager.getInstance().addRewardEventListener(profileListener);
        CreditManager.getInstance().addBoxDoubleListener(detailListener);
        // AuthManager is looked up with the application here and again in onCleared, so the
        // removal goes to the same manager.
        AuthManager.getInstance(application).addUserChangeListener(loginListener);
    }

    public MutableLiveData<Long> getTimeLive() {
        return timeLive;
    }

    /**
     * The credit balance, under the name the call result screens read it by.
     */
    public MutableLiveData<Long> getCreditCount() {
        return timeLive;
    }

    public MutableLiveData<ApiResult<ContinueStats>> getDataLive() {
        return dataLive;
    }

    public MutableLiveData<ApiResult<SignInStatus>> getBonusLive() {
        return bonusLive;
    }

    public MutableLiveData<ApiResult<BoxReward>> getTaskLive() {
        return taskLive;
    }

    public MutableLiveData<ApiResult<BoxReward>> getTaskRetryLive() {
        return taskRetryLive;
    }

    public MutableLiveData<ApiResult<CreditLimit>> getRewardLive() {
        return rewardLive;
    }

    public MutableLiveData<UserProfile> getProfileLive() {
        return profileLive;
    }

    public MutableLiveData<ApiResult<EmptyModel>> getDetailLive() {
        return detailLive;
    }

    public MutableLiveData<ApiResult<EmptyModel>> getDetailRetryLive() {
        return detailRetryLive;
    }

    public Boolean getCleanFlag() {
        return cleanFlag;
    }

    public void setCleanFlag(Boolean cleanFlag) {
        this.cleanFlag = cleanFlag;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        CreditManager.getInstance().removeCreditListener(timeListener);
        CreditManager.getInstance().removeSignListener(dataListener);
        CreditManager.getInstance().removeSignStatusListener(bonusListener);
        CreditManager.getInstance().removeBox2Listener(taskListener);
        CreditManager.getInstance().removeBox1Listener(taskRetryListener);
        CreditManager.getInstance().removeVideoAdListener(rewardListener);
        CreditManager.getInstance().removeRewardEventListener(profileListener);
        CreditManager.getInstance().removeBoxDoubleListener(detailListener);
        AuthManager.getInstance(getApplication()).removeUserChangeListener(loginListener);
    }
}
