/*
 * Full-screen in-house splash ad driven by the bean in its launch intent. onCreate reads the bean,
 * loads the image, wires tap and skip, schedules the skip button and an optional auto-close on one
 * main-thread handler, then logs the show and records it through AdManager2. Every exit (tap,
 * skip, countdown) ends in finish, and onDestroy clears the handler so no delayed task touches a
 * destroyed screen.
 */
package com.telsavio.telsavio.unit;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavio.telsavio.R;
import com.telsavio.telsavio.ad.analytics.AdEvents;
import com.telsavio.telsavio.ad.config.AdConstants;
import com.telsavio.telsavio.ad.manager.AdManager2;
import com.telsavio.telsavio.ad.platform.telsavio.AdClickHandler;
import com.telsavio.telsavio.ad.platform.telsavio.IntentKeys;
import com.telsavio.telsavio.ad.platform.telsavio.bean.TelsaVioPushBean;
import com.telsavio.telsavio.ad.platform.telsavio.bean.TelsaVioSplashPushBean;
import com.telsavio.telsavio.util.ImageLoader;

/**
 * Shows an in-house splash ad: its full image, a skip button once the skip time (ms) has passed,
 * and, with a countdown time (ms), closes by itself when that runs out. A tap on the image follows
 * the ad's link.
 */
public class SplashAdsActivity extends Activity {

    /**
     * All delayed work goes through this handler so onDestroy can cancel it in one call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TelsaVioSplashPushBean splashPushBean = (TelsaVioSplashPushBean) getIntent().getSerializableExtra(IntentKeys.KEY_SPLASH_PUSH_BEAN);
        // Without the bean or its inner ad there is nothing to show, so the screen closes before
        // the layout is even inflated.
        if (splashPushBean == null || splashPushBean.getTelsaVioPushBean() == null) {
            finish();
            return;
        }
        final TelsaVioPushBean bean = splashPushBean.getTelsaVioPushBean();
        setContentView(R.layout.telsavio_activity_splash);
        ImageView imgAd = findViewById(R.id.img_splash_ad_image);
        ImageLoader.loadImage(this, imgAd, bean.getPushImageUrl());
        imgAd.setOnClickListener(v -> {
            AdEvents.logClick(splashPushBean.getPlatformType(), String.valueOf(splashPushBean.getPlatformId()), bean.getAdId());
            AdManager2 manager = AdManager2.getInstance(this);
            // The click is counted on the same platform and ad record that the show below is
            // counted on.
            manager.recordClick(manager.getAdRecord(splashPushBean.getPlatformId(), bean.getAdId()));
            AdClickHandler.handleClick(this, bean, "");
            finish();
        });

        final TextView btnSkip = findViewById(R.id.btn_splash_ad_skip);
        btnSkip.setOnClickListener(v -> {
            AdEvents.logSkip(splashPushBean.getPlatformType(), String.valueOf(splashPushBean.getPlatformId()), bean.getAdId(), splashPushBean.getSkipTime());
            finish();
        });
        // A skip time of zero or less falls back to the default; with 3000 the skip button appears
        // 3 seconds after onCreate.
        int skipTime = splashPushBean.getSkipTime() > 0 ? splashPushBean.getSkipTime() : AdConstants.DEFAULT_SKIP_TIME;
        handler.postDelayed(() -> btnSkip.setVisibility(View.VISIBLE), skipTime);
        // A countdown of zero or less means no auto-close, so the screen stays until a tap or a
        // skip.
        if (splashPushBean.getCountDownTime() > 0) {
            handler.postDelayed(this::finish, splashPushBean.getCountDownTime());
        }

        AdEvents.logShow(splashPushBean.getPlatformType(), String.valueOf(splashPushBean.getPlatformId()), bean.getAdId());
        AdManager2 manager = AdManager2.getInstance(this);
        manager.recordShow(manager.getAdRecord(splashPushBean.getPlatformId(), bean.getAdId()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so neither the skip reveal nor the
        // auto-finish runs after destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
