/*
 * An ArrayList of push beans kept in ascending weight order by re-sorting after each add, addAll
 * and remove(Object). Collections.sort is stable, so beans of equal weight keep the order in which
 * they were added.
 */
package com.telsavio.telsavio.ad.platform.telsavio.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * 按权重保持排序的广告列表
 */
public class TelsavioAdCacheList extends ArrayList<TelsaVioPushBean> {

    @Override
    public boolean add(TelsaVioPushBean item) {
        // Appends and then re-sorts, so the item ends up at its weight's position rather than at
        // the end.
        boolean res = super.add(item);
        Collections.sort(this);
        return res;
    }

    @Override
    public void add(int index, TelsaVioPushBean item) {
        // The index only has to be valid; the sort then moves the item to its weight's place. An
        // invalid index throws, the exception is caught and logged, and the item is not added.
        try {
            super.add(index, item);
            Collections.sort(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean addAll(Collection<? extends TelsaVioPushBean> c) {
        // One sort after the whole batch, rather than one per element.
        boolean res = super.addAll(c);
        Collections.sort(this);
        return res;
    }

    @Override
    public boolean addAll(int index, Collection<? extends TelsaVioPushBean> c) {
        boolean res = super.addAll(index, c);
        Collections.sort(this);
        return res;
    }

    @Override
    public boolean remove(Object o) {
        // Runs the sort whether or not anything was removed.
        boolean res = super.remove(o);
        Collections.sort(this);
        return res;
    }
}
