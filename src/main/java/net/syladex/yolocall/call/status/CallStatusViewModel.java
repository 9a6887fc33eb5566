/*
 * Turns CallStatusDispatcher events into LiveData for the UI. The view model registers its
 * listener in the constructor and removes it in onCleared. Each value stays unset until the first
 * matching dispatch.
 */
package net.syladex.yolocall.call.status;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class CallStatusViewModel extends AndroidViewModel {

    private MutableLiveData<String> regionCode = new MutableLiveData<>();

    private MutableLiveData<Boolean> toneSwitch = new MutableLiveData<>();

    private MutableLiveData<Boolean> hdLineSwitch = new MutableLiveData<>();

    /**
     * setValue must run on the main thread, so the dispatch methods must be called there while
     * this view model is registered.
     */
    private StatusListener listener = new StatusListener() {
        @Override
        public void onRegionCodeChanged(String newRegionCode) {
            regionCode.setValue(newRegionCode);
        }

        @Override
        public void onToneSwitchChanged(boolean newTonePurchased) {
            toneSwitch.setValue(newTonePurchased);
        }

        @Override
        public void onHdLineSwitchChanged(boolean newLinePurchased) {
            hdLineSwitch.setValue(newLinePurchased);
        }
    };

    private CallStatusDispatcher dispatcher;

    public CallStatusViewModel(@NonNull Application application) {
        super(application);

        dispatcher = CallStatusDispatcher.getInstance();
        dispatcher.addListener(listener);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Without this, the singleton would keep the listener, and with it this view model, for
        // the life of the process.
        dispatcher.removeListener(listener);
    }

    public LiveData<String> getRegionCode() {
        return regionCode;
    }

    public LiveData<Boolean> getToneSwitch() {
        return toneSwitch;
    }

    public LiveData<Boolean> getHdLineSwitch() {
        return hdLineSwitch;
    }

}
