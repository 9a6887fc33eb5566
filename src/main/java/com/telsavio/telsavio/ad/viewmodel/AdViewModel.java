/*
 * Exposes the common and extra ad availability flags from the shared AdStatusHolder as LiveData
 * for UI observers.
 */
package com.telsavio.telsavio.ad.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.telsavio.telsavio.ad.viewmodel.cache.AdStatusHolder;

/**
 * 广告控制类 Model
 */
public class AdViewModel extends AndroidViewModel {

    // 广告状态处理类
    private AdStatusHolder statusHolder = null;

    public AdViewModel(@NonNull Application application) {
        super(application);
        // Passes the application context, which AdStatusHolder stores statically and uses to query
        // the common manager.
        statusHolder = AdStatusHolder.getInstance(application.getApplicationContext());
    }

    public LiveData<Boolean> getCommonState() {
        return statusHolder.getCommonState();
    }

    public LiveData<Boolean> getExtraState() {
        return statusHolder.getExtraState();
    }
}
