/*
 * Holds the settings shared by every ad source (unit id, placement, priority, price, weight,
 * timeout, ad count) and the load entry point. Callers set these values and then call loadAd,
 * which goes straight to the subclass's fetch. Subclasses supply getPlacement and getAdUnitId and
 * copy the other settings onto the ad items they deliver.
 */
package com.telsavio.telsavio.ad.platform;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telsavio.telsavio.ad.item.AdItem;
import com.telsavio.telsavio.listener.AdCacheListener;

public abstract class AdPlatform<T extends AdItem> {

    private int timeout;
    protected int priority;
    private double price;
    protected long lastLoadTime;
    protected String placement;
    protected String adUnitId;
    protected int adCount;
    private int weight;

    public AdPlatform() {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public abstract String getPlacement();

    public abstract String getAdUnitId();

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    /**
     * Adds nothing before delegating, so all request logic and callbacks live in each subclass's
     * fetch.
     */
    public void loadAd(@NonNull Context context, AdCacheListener listener) {
        fetch(context, listener);
    }

    public abstract void fetch(@NonNull Context context, AdCacheListener listener);

    /**
     * Timeout in milliseconds; stored in seconds.
     */
    public int getTimeout() {
        // Example: setTimeout(5) yields 5000 here; stored values above 2147483 overflow the int
        // product.
        return timeout * 1000;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
