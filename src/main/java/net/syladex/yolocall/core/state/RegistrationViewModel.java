/*
 * Gives the UI call-session updates as LiveData by registering a listener with the StateRegistry
 * singleton while the ViewModel exists. It adds the listener in the constructor and removes it in
 * onCleared, so the registry does not keep the ViewModel alive.
 */
package net.syladex.yolocall.core.state;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.core.utils.CallSession;

import org.pjsip.pjsua2.OnRegStateParam;

public class RegistrationViewModel extends AndroidViewModel {

    private MutableLiveData<CallSession> stateData = new MutableLiveData<>();
    private MutableLiveData<OnRegStateParam> regStateData = new MutableLiveData<>();
    private StateListener l = new StateListener() {
        @Override
        public void onStateChanged(CallSession session) {
            // postValue is used because the registry may call listeners from any thread; it
            // delivers the session on the main thread.
            stateData.postValue(session);
        }
    };

    private StateRegistry registry;

    public RegistrationViewModel(@NonNull Application application) {
        super(application);

        registry = StateRegistry.getInstance();
        registry.addListener(l);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Without this removal, the singleton registry would keep calling and holding this
        // listener after the ViewModel is gone.
        registry.removeListener(l);
    }

    public LiveData<CallSession> getStateLiveData() {
        return stateData;
    }

    public LiveData<OnRegStateParam> getRegStateLiveData() { return regStateData;}
}
