/*
 * Shows one in-house ad, passed as a serialized TelsaVioSplashPushBean, on a full-screen page.
 * Opening counts a show through AdEvents and AdManager2 and tells the shared listener onAdClicked.
 * A tap on the image or button counts a click, hands the ad to AdClickHandler and closes. The
 * listener hears onAdShown when the page is destroyed, and onAdError instead when there is no ad
 * to show.
 */
package com.telsavio.telsavio.ad.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavio.telsavio.R;
import com.telsavio.telsavio.ad.analytics.AdEvents;
import com.telsavio.telsavio.ad.manager.AdManager2;
import com.telsavio.telsavio.ad.platform.telsavio.AdClickHandler;
import com.telsavio.telsavio.ad.platform.telsavio.IntentKeys;
import com.telsavio.telsavio.ad.platform.telsavio.bean.TelsaVioPushBean;
import com.telsavio.telsavio.ad.platform.telsavio.bean.TelsaVioSplashPushBean;
import com.telsavio.telsavio.listener.IAdShowListener;
import com.telsavio.telsavio.util.ImageLoader;

/**
 * Shows one in-house ad full screen; a tap on the ad or its button follows the ad's link, the
 * close button leaves. The show listener comes from AdManager2, like every full-screen ad it is
 * told when the ad opens and when it closes.
 */
public class TelsaVioAdActivity extends Activity {

    private TelsaVioSplashPushBean splashPushBean;
    private IAdShowListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read at creation, so the listener set in AdManager2 before this page started is the one
        // used.
        listener = AdManager2.getInstance(this).getShowListener();
        splashPushBean = (TelsaVioSplashPushBean) getIntent().getSerializableExtra(IntentKeys.KEY_SPLASH_PUSH_BEAN);
        if (splashPushBean == null || splashPushBean.getTelsaVioPushBean() == null) {
            if (listener != null) {
                // Without an ad there is no key or unit to pass, so both are null and the code is
                // 0. onDestroy then skips onAdShown, because the bean is missing.
                listener.onAdError(null, null, 0);
            }
            finish();
            return;
        }
        final TelsaVioPushBean bean = splashPushBean.getTelsaVioPushBean();
        setContentView(R.layout.telsavio_activity_ad);
        ((TextView) findViewById(R.id.txt_telsavio_ad_title)).setText(bean.getPushName());
        ((TextView) findViewById(R.id.txt_telsavio_ad_desc)).setText(bean.getPushDesc());
        Button btnAction = findViewById(R.id.btn_telsavio_ad_action);
        btnAction.setText(bean.getBtnDesc());
        ImageView imgAd = findViewById(R.id.img_telsavio_ad_image);
        ImageLoader.loadImage(this, imgAd, bean.getPushImageUrl());

        // The image and the button share this handler, so either tap is counted the same way.
        View.OnClickListener clickListener = v -> {
            AdEvents.logClick(splashPushBean.getPlatformType(), String.valueOf(splashPushBean.getPlatformId()), bean.getAdId());
            AdManager2 manager = AdManager2.getInstance(this);
            // The record is read again here, so the click is written on top of the show already
            // saved in onCreate.
            manager.recordClick(manager.getAdRecord(splashPushBean.getPlatformId(), bean.getAdId()));
            // The empty string is passed through to AdClickHandler as given.
            AdClickHandler.handleClick(this, bean, "");
            finish();
        };
        imgAd.setOnClickListener(clickListener);
        btnAction.setOnClickListener(clickListener);
        findViewById(R.id.btn_telsavio_ad_close).setOnClickListener(v -> finish());

        AdEvents.logShow(splashPushBean.getPlatformType(), String.valueOf(splashPushBean.getPlatformId()), bean.getAdId());
        AdManager2 manager = AdManager2.getInstance(this);
        // Each creation of the page counts one more show for this platform id and ad.
        manager.recordShow(manager.getAdRecord(splashPushBean.getPlatformId(), bean.getAdId()));
        if (listener != null) {
            // As with the SDK ads, onAdClicked marks the opening; here the platform type is the
            // key and the ad id is the unit.
            listener.onAdClicked(splashPushBean.getPlatformType(), bean.getAdId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same bean checks as in onCreate, so a page that failed reports only the error and
        // never onAdShown.
        if (listener != null && splashPushBean != null && splashPushBean.getTelsaVioPushBean() != null) {
            listener.onAdShown(splashPushBean.getPlatformType());
        }
    }
}
