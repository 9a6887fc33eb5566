/*
 * Puts a cached view ad on a full-screen page. start stores the item and listener in static
 * fields, and onCreate takes them, clears the fields and asks the item to fill the page container.
 * The listener hears onAdShown when the page is destroyed.
 */
package com.telsavio.telsavio.ad.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.telsavio.telsavio.R;
import com.telsavio.telsavio.ad.item.ViewAdItem;
import com.telsavio.telsavio.listener.IAdShowListener;

/**
 * Shows a native ad full screen until the user closes it. The ad and its listener are handed over
 * in static fields, since a loaded SDK ad cannot travel in an Intent.
 */
public class NativeAdActivity extends Activity {

    public static ViewAdItem pendingItem;
    public static IAdShowListener pendingListener;

    private ViewAdItem item;
    private IAdShowListener listener;

    /**
     * Without a pending item set first, the page opens and finishes at once.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NativeAdActivity.class);
        // Needed because the caller may pass a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void start(Context context, ViewAdItem item, IAdShowListener listener) {
        pendingItem = item;
        pendingListener = listener;
        start(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken and cleared at once, so a later start cannot reuse this ad and the static fields
        // no longer hold it.
        item = pendingItem;
        listener = pendingListener;
        pendingItem = null;
        pendingListener = null;
        if (item == null) {
            finish();
            return;
        }
        setContentView(R.layout.telsavio_activity_native);
        item.showView(this, (ViewGroup) findViewById(R.id.telsavio_native_container), listener);
        findViewById(R.id.telsavio_native_close).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing by the close button or by back both end here and report onAdShown with the
        // item's cache key.
        if (item != null && listener != null) {
            listener.onAdShown(item.getCacheKey());
        }
    }
}
