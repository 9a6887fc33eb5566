/*
 * Turns results broadcast by the shared notifier into lifecycle-aware UI state. Each instance
 * registers a listener when it is constructed, republishes every result as LiveData, and
 * unregisters the listener when the ViewModel is cleared.
 */
package net.syladex.yolocall.call.result.observer;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class CallResultViewModel extends AndroidViewModel {

    private MutableLiveData<Boolean> result = new MutableLiveData<>();

    private ResultListener listener = new ResultListener() {
        @Override
        public void onResult(boolean value) {
            // postValue may be called from any thread, and notifyListeners runs on whatever thread
            // calls it. If several posts arrive before the main thread runs, only the last value
            // is delivered.
            result.postValue(value);
        }
    };
    private CallResultNotifier notifier = CallResultNotifier.getInstance();

    public CallResultViewModel(@NonNull Application application) {
        super(application);
        notifier.addListener(listener);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Without this removal, the singleton would keep holding the listener, and through it this
        // ViewModel, after it is cleared.
        notifier.removeListener(listener);
    }

    /**
     * It is exposed as MutableLiveData, so observers can also write to it.
     */
    public MutableLiveData<Boolean> getResult() {
        return result;
    }

}
