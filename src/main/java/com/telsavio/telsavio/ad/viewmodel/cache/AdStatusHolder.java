/*
 * Singleton holding three LiveData flags for the common, extra and native ad states. On creation,
 * only the common flag is seeded from the common manager's hasReadyAd; the extra and native flags
 * start with no value.
 */
package com.telsavio.telsavio.ad.viewmodel.cache;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.telsavio.telsavio.ad.manager.AdManagerHub;

/**
 * 广告状态类（LiveData）
 */
public class AdStatusHolder {

    private static AdStatusHolder instance;
    public static Context appContext;

    // 广告状态
    private MutableLiveData<Boolean> commonState = null;
    private MutableLiveData<Boolean> extraState = null;
    private MutableLiveData<Boolean> nativeState = null;

    private AdStatusHolder() {
        initStates();
    }

    public synchronized static AdStatusHolder getInstance(@NonNull Context context) {
        // The context is stored before the first construction because initStates reads it through
        // appContext.
        appContext = context;
        if (instance == null) {
            instance = new AdStatusHolder();
        }
        return instance;
    }

    private void initStates() {
        commonState = new MutableLiveData<>();
        extraState = new MutableLiveData<>();
        nativeState = new MutableLiveData<>();

        // hasReadyAd on an empty cache starts a preload and returns false, so the first instance
        // usually starts with the common state set to false.
        setCommonState(AdManagerHub.getCommonManager().hasReadyAd(appContext));
    }

    public MutableLiveData<Boolean> getCommonState() {
        return commonState;
    }

    public void setCommonState(boolean bool) {
        // setValue must run on the main thread, so the first getInstance call and every setter
        // call must come from it.
        commonState.setValue(bool);
    }

    public MutableLiveData<Boolean> getExtraState() {
        return extraState;
    }

    public void setExtraState(boolean bool) {
        extraState.setValue(bool);
    }

    public MutableLiveData<Boolean> getNativeState() {
        return nativeState;
    }

    public void setNativeState(boolean bool) {
        this.nativeState.setValue(bool);
    }
}
