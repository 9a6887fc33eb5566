/*
 * Turns CreditEventHub events into LiveData for the credit page. Listeners are registered in the
 * constructor and removed in onCleared. Four of them ignore the event payload and recompute their
 * Boolean from CreditManager at the time of the event; the points and level listeners store the
 * payload itself. unusedLive is fed by no event; it is written by the credit cards to control
 * whether a new clean may start.
 */
package net.syladex.yolocall.credit.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.base.result.SuccessListener;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.credit.CreditEventHub;

/**
 * 积分页面ViewModel，监听积分相关事件并缓存对应的状态
 */
public class CreditHomeViewModel extends AndroidViewModel {

    /**
     * None of these LiveData is given a starting value, so each holds null until its first event,
     * or, for unusedLive, until a card runs init.
     */
    private MutableLiveData<Boolean> cleanLive;
    private MutableLiveData<Boolean> dirtyLive;
    private MutableLiveData<Boolean> miscLive;
    private MutableLiveData<Boolean> rewardLive;
    //为true时卡片允许开始新的清理
    private MutableLiveData<Boolean> unusedLive;
    private MutableLiveData<Integer> pointsLive;
    private MutableLiveData<Integer> levelLive;

    //监听清理状态改变的事件，用于更新清理界面状态
    private SuccessListener cleanListener = new SuccessListener() {
        @Override
        public void onSuccess(Object object) {
            // The payload is ignored; the value is the manager's exhausted flag at the moment of
            // the event.
            cleanLive.setValue(CreditManager.getInstance().isCreditExhausted());
        }
    };

    //监听积分总额改变的事件，用于更新积分
    private SuccessListener<Integer> pointsListener = new SuccessListener<Integer>() {
        @Override
        public void onSuccess(Integer integer) {
            pointsLive.setValue(integer);
        }
    };

    //监听积分等级改变的事件，用于更新积分
    private SuccessListener<Integer> levelListener = new SuccessListener<Integer>() {
        @Override
        public void onSuccess(Integer integer) {
            levelLive.setValue(integer);
        }
    };

    //监听可清理状态的变化事件
    private SuccessListener dirtyListener = new SuccessListener() {
        @Override
        public void onSuccess(Object object) {
            // Recomputed from the timer, the same check CreditCleanCard repeats when this value
            // changes.
            dirtyLive.setValue(CreditManager.getInstance().isTimerExpired());
        }
    };

    //监听杂项信息的变化事件，用于更新杂项状态
    private SuccessListener miscListener = new SuccessListener() {
        @Override
        public void onSuccess(Object object) {
            miscLive.setValue(CreditManager.getInstance().isFirstFreeToday());
        }
    };

    //监听奖励是否可用的变化事件
    private SuccessListener rewardListener = new SuccessListener() {
        @Override
        public void onSuccess(Object object) {
            // The Context comes from the application, so no activity is held by the listener.
            rewardLive.setValue(CreditManager.getInstance().canWatchVideo(getApplication().getApplicationContext()));
        }
    };

    public CreditHomeViewModel(Application application) {
        super(application);
        this.cleanLive = new MutableLiveData<>();
        this.dirtyLive = new MutableLiveData<>();
        this.miscLive = new MutableLiveData<>();
        this.rewardLive = new MutableLiveData<>();
        this.unusedLive = new MutableLiveData<>();
        this.pointsLive = new MutableLiveData<>();
        this.levelLive = new MutableLiveData<>();
        // The hub's event names differ from the LiveData names: fed feeds cleanLive, cleaned feeds
        // dirtyLive, played feeds miscLive and bored feeds rewardLive.
        CreditEventHub.getInstance().addFedListener(cleanListener);
        CreditEventHub.getInstance().addCleanedListener(dirtyListener);
        CreditEventHub.getInstance().addPlayedListener(miscListener);
        CreditEventHub.getInstance().addBoredListener(rewardListener);
        CreditEventHub.getInstance().addCleanCountListener(pointsListener);
        CreditEventHub.getInstance().addFedCountListener(levelListener);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Each listener added in the constructor is removed here in the same order, so a listener
        // added there needs a matching removal.
        CreditEventHub.getInstance().removeFedListener(cleanListener);
        CreditEventHub.getInstance().removeCleanedListener(dirtyListener);
        CreditEventHub.getInstance().removePlayedListener(miscListener);
        CreditEventHub.getInstance().removeBoredListener(rewardListener);
        CreditEventHub.getInstance().removeCleanCountListener(pointsListener);
        CreditEventHub.getInstance().removeFedCountListener(levelListener);
    }

    public MutableLiveData<Boolean> getCleanLive() {
        return cleanLive;
    }

    public MutableLiveData<Boolean> getDirtyLive() {
        return dirtyLive;
    }

    public MutableLiveData<Boolean> getMiscLive() {
        return miscLive;
    }

    public MutableLiveData<Boolean> getRewardLive() {
        return rewardLive;
    }

    public MutableLiveData<Boolean> getUnusedLive() {
        return unusedLive;
    }

    public MutableLiveData<Integer> getPointsLive() {
        return pointsLive;
    }

    public MutableLiveData<Integer> getLevelLive() {
        return levelLive;
    }
}
