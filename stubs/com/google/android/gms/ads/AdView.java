// Stand-in for com.google.android.gms.ads.AdView (banner view) of Google Mobile Ads (pre-v20 API;
// not served here). An empty view whose load reports loaded on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Always reports a load here; the library's banner needs an ad size and a unit id first.
     */
    public void loadAd(AdRequest request) {
        post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }
}
