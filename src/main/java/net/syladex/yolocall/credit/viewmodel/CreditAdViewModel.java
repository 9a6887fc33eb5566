/*
 * Exposes whether a rewarded video ad is ready as LiveData. The value is set once in the
 * constructor and set again each time the rewarded ad manager reports a loaded ad.
 */
package net.syladex.yolocall.credit.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.telsavio.telsavio.ad.item.AdItem;
import com.telsavio.telsavio.listener.AdCacheListener;

import net.syladex.yolocall.ad.helper.VideoAdHelper;
import net.syladex.yolocall.common.ad.manager.RewardedAdManager;

/**
 * 积分页广告ViewModel，用于缓存视频广告是否可用
 */
public class CreditAdViewModel extends AndroidViewModel {

    private MutableLiveData<Boolean> adAvailableLive;

    /**
     * Only onAdLoaded updates availability; a cache change or a failed load leaves the cached
     * value unchanged.
     */
    AdCacheListener adListener = new AdCacheListener() {
        @Override
        public void onCacheChanged() {

        }

        @Override
        public void onAdLoaded(Context context, AdItem adModel, String unit, int length) {
            // Readiness is checked again through VideoAdHelper instead of being taken from the
            // callback's arguments.
            adAvailableLive.setValue(VideoAdHelper.isVideoAdReady(getApplication()));
        }

        @Override
        public void onFailed() {

        }
    };

    public CreditAdViewModel(Application application) {
        super(application);
        this.adAvailableLive = new MutableLiveData<>();
        // The listener is registered with the shared manager, so onCleared has to remove it to let
        // this view model be released.
        RewardedAdManager.getInstance().addListener(adListener);
        adAvailableLive.setValue(VideoAdHelper.isVideoAdReady(application.getApplicationContext()));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        RewardedAdManager.getInstance().removeListener(adListener);
    }

    public MutableLiveData<Boolean> getAdAvailableLive() {
        return adAvailableLive;
    }
}
