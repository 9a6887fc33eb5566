/*
 * Wraps a loaded AdMob native ad so the cache can show it either inside a caller's container or
 * full screen. load stores the ad with its unit, cache key and priority, and stamps the load time.
 * show hands this item to NativeAdActivity, which in turn calls showView on its own container.
 */
package com.telsavio.telsavio.ad.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.telsavio.telsavio.R;
import com.telsavio.telsavio.ad.ui.activity.NativeAdActivity;
import com.telsavio.telsavio.listener.IAdShowListener;

/**
 * A loaded AdMob native ad, shown in a container or full screen.
 */
public class AdCache extends ViewAdItem<UnifiedNativeAd> {

    @Override
    public void load(UnifiedNativeAd data, String adUnitId, String cacheKey, int priority) {
        this.data = data;
        this.adUnitId = adUnitId;
        this.cacheKey = cacheKey;
        this.priority = priority;
        // Load time in milliseconds since the epoch, taken when the item is filled.
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public void show(Context context, IAdShowListener listener) {
        NativeAdActivity.start(context, this, listener);
    }

    @Override
    public void showView(@NonNull Context context, ViewGroup container, IAdShowListener listener) {
        // Inflated without attaching, so the container can be cleared first and then hold only
        // this view.
        View view = LayoutInflater.from(context).inflate(R.layout.telsavio_admob_native, container, false);
        ((TextView) view.findViewById(R.id.txt_admob_native_headline)).setText(data.getHeadline());
        ((TextView) view.findViewById(R.id.txt_admob_native_body)).setText(data.getBody());
        ((Button) view.findViewById(R.id.btn_admob_native_action)).setText(data.getCallToAction());
        container.removeAllViews();
        container.addView(view);
        if (listener != null) {
            // The listener hears onAdClicked as soon as the view is in place, with this item's key
            // and unit.
            listener.onAdClicked(cacheKey, adUnitId);
        }
    }
}
