/*
 * An AdItem whose payload is rendered into a caller-supplied ViewGroup rather than shown on its
 * own, with the payload exposed through getData.
 */
package com.telsavio.telsavio.ad.item;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telsavio.telsavio.listener.IAdShowListener;

/**
 * 广告ViewCacheItem基类
 */
public abstract class ViewAdItem<T> extends AdItem<IAdShowListener, T> {

    /**
     * NativeAdManager calls this with the container view it was given, and subclasses draw the ad
     * into that container.
     */
    public abstract void showView(@NonNull Context context, ViewGroup container, IAdShowListener listener);

    public T getData() {
        return data;
    }
}
