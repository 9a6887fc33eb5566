/*
 * Singleton that keeps a single MutableLiveData for a list of cached ad items, created empty with
 * no value set.
 */
package com.telsavio.telsavio.ad.viewmodel.cache;

import androidx.lifecycle.MutableLiveData;

import com.telsavio.telsavio.ad.item.AdItem;

import java.util.List;

/**
 * 广告cacheList管理类
 */
public class AdListHolder {
    private static AdListHolder instance;

    private MutableLiveData<List<AdItem>> adList = null; // 广告列表 (LiveData)

    private AdListHolder() {
        initList();
    }

    public synchronized static AdListHolder getInstance() {
        if (instance == null) {
            instance = new AdListHolder();
        }
        return instance;
    }

    private void initList() {
        adList = new MutableLiveData<>();
    }

    public MutableLiveData<List<AdItem>> getAdList() {
        return adList;
    }

    /**
     * Replaces the LiveData object itself, so observers attached to the old instance receive no
     * further updates.
     */
    public void setAdList(MutableLiveData<List<AdItem>> list) {
        this.adList = list;
    }
}
