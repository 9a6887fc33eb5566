/*
 * Keeps its ad items sorted by their natural order after every single add.
 */
package com.telsavio.telsavio.ad.list;

import com.telsavio.telsavio.ad.item.AdItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 按优先级保持排序的广告缓存列表
 */
public class CustomAdCacheList extends ArrayList<AdItem> {

    @Override
    public boolean add(AdItem item) {
        boolean res = super.add(item);
        // The whole list is re-sorted on each add; the other add and addAll methods of ArrayList
        // do not sort.
        Collections.sort(this);
        return res;
    }
}
