/*
 * Wraps a TelsaVioPlatform as an ad item that can either open a full-screen ad activity or draw a
 * native card inside a caller's container. load stores the platform, unit id, cache key and
 * priority and stamps the load time. isReady, showView and show each ask the platform for its
 * current push bean through a Context, and stop early when there is none. showView inflates the
 * card, styles it from AdStyle, logs through AdEvents and records the show in AdManager2. Taps on
 * the card or its button log and record a click, then pass the bean to AdClickHandler.
 */
package com.telsavio.telsavio.ad.platform.telsavio.bean;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telsavio.telsavio.R;
import com.telsavio.telsavio.ad.analytics.AdEvents;
import com.telsavio.telsavio.ad.item.ViewAdItem;
import com.telsavio.telsavio.ad.manager.AdManager2;
import com.telsavio.telsavio.ad.platform.telsavio.AdClickHandler;
import com.telsavio.telsavio.ad.platform.telsavio.IntentKeys;
import com.telsavio.telsavio.ad.platform.telsavio.TelsaVioPlatform;
import com.telsavio.telsavio.ad.ui.activity.TelsaVioAdActivity;
import com.telsavio.telsavio.listener.IAdShowListener;
import com.telsavio.telsavio.style.AdStyle;
import com.telsavio.telsavio.util.ImageLoader;

public class TelsaVioAdShow extends ViewAdItem<TelsaVioPlatform> {

    @Override
    public void show(Context context, IAdShowListener listener) {
        // The listener is not called here; startAdActivity registers it on AdManager2 before
        // trying to launch.
        startAdActivity(context, listener);
    }

    @Override
    public void load(TelsaVioPlatform data, String adUnitId, String cacheKey, int priority) {
        // load has to run before isReady or showView reach this.data; getAdBean is the only path
        // here that checks for data being null.
        this.data = data;
        this.adUnitId = adUnitId;
        this.cacheKey = cacheKey;
        this.priority = priority;
        // Wall-clock milliseconds at the moment the item was loaded.
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public boolean isReady(Context context) {
        // Readiness needs the base-class check plus a push bean available right now; the bean is
        // fetched again at show time, so a true result does not hold that bean aside.
        if(super.isReady(context) == false) {
            return false;
        }
        TelsaVioPushBean telsaVioPushBean = this.data.getPushBean(context);
        return telsaVioPushBean != null;
    }

    @Override
    public void showView(Context context, final ViewGroup viewGroup, IAdShowListener listener) {
        // The passed context is not used; inflation and lookups use the container's own context.
        showNativeAd(viewGroup, listener);
    }

    private void showNativeAd(final ViewGroup listContainerView, final IAdShowListener listener) {
        // With no bean the container is left untouched: no view swap, no listener call, no log and
        // no show record.
        final TelsaVioPushBean bean = this.data.getPushBean(listContainerView.getContext());
        if (bean == null) {
            return;
        }
        // Inflated with a null parent, so the layout root's own layout attributes are dropped and
        // the container's default layout params apply once it is added below.
        View convertView = LayoutInflater.from(listContainerView.getContext()).inflate(R.layout.telsavio_content_native, null);
        // A binding failure is caught and logged, and the partly bound view is still added to the
        // container below.
        try {
            bindNativeView(convertView, bean, listener);
        } catch (Exception e){
            AdEvents.logClose(cacheKey, adUnitId, bean.getAdId());
            e.printStackTrace();
        }
        if(listener != null) {
            listener.onAdClicked(cacheKey, adUnitId);
        }
        AdEvents.logRequest(cacheKey, adUnitId, bean.getAdId());
        // Clearing first leaves this card as the container's only child.
        listContainerView.removeAllViews();
        listContainerView.addView(convertView);
        // The show is counted against the record looked up by this item's weight and the bean's ad
        // id, the same lookup the click handlers use.
        AdManager2.getInstance(listContainerView.getContext()).recordShow(AdManager2.getInstance(listContainerView.getContext()).getAdRecord(getWeight(), bean.getAdId()));
    }

    /**
     * A missing id in the layout makes findViewById return null and the first setText throw; a
     * wrong view type fails the cast. Either way the exception reaches the catch in showNativeAd.
     */
    private void bindNativeView(View rootView, final TelsaVioPushBean bean, final IAdShowListener listener) throws Exception {
        TextView txtAdTitle = (TextView) rootView.findViewById(R.id.txt_content_ad_title);
        TextView txtAdDesc = (TextView) rootView.findViewById(R.id.txt_content_ad_desc);
        final ImageView imgAdContent = (ImageView) rootView.findViewById(R.id.img_content_ad_content);
        ImageView imgAdLogo = (ImageView) rootView.findViewById(R.id.img_content_ad_logo);
        Button btnAdAction = (Button) rootView.findViewById(R.id.btn_content_ad_action);

        applyThemeStyle(rootView, txtAdTitle, txtAdDesc, btnAdAction);

        txtAdTitle.setText(bean.getPushName());
        txtAdDesc.setText(bean.getPushDesc());

        btnAdAction.setText(bean.getBtnDesc());

        // The small image loads with the default push drawable as placeholder. Both callbacks
        // return false, so Glide still applies the loaded image or error result to the view
        // itself.
        ImageLoader.loadImage(rootView.getContext(), imgAdContent, bean.getPushSmallImageUrl(), R.mipmap.app_push_default, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // The content image is made visible only after a successful load; until then it
                // keeps the visibility set in the layout.
                imgAdContent.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // The logo load has no placeholder and no listener.
        ImageLoader.loadImage(rootView.getContext(), imgAdLogo, bean.getPushLogoUrl());

        // The whole card and the action button both act as click targets and report the click to
        // the listener the same way.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For each tap the order is: listener callback, analytics event, click record,
                // then the handler that opens the ad target with the "_native" tag.
                if(listener != null) {
                    listener.onAdClicked(cacheKey, adUnitId);
                }
                AdEvents.logClick(cacheKey, adUnitId, bean.getAdId());
                AdManager2.getInstance(rootView.getContext()).recordClick(AdManager2.getInstance(rootView.getContext()).getAdRecord(getWeight(), bean.getAdId()));
                AdClickHandler.handleClick(rootView.getContext(), bean, "_native");
            }
        });

        // The button is clickable on its own, so a tap on it runs only this listener and not the
        // card's, and each tap is counted once.
        btnAdAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onAdClicked(cacheKey, adUnitId);
                }
                AdEvents.logClick(cacheKey, adUnitId, bean.getAdId());
                AdManager2.getInstance(rootView.getContext()).recordClick(AdManager2.getInstance(rootView.getContext()).getAdRecord(getWeight(), bean.getAdId()));
                AdClickHandler.handleClick(rootView.getContext(), bean, "_native");
            }
        });
    }

    /**
     * 应用主题样式
     */
    private void applyThemeStyle(View rootView, TextView txtAdTitle, TextView txtAdDesc, Button btnAdAction) {
        // -1 is the value AdStyle uses for an unset resource; any unset entry keeps the layout's
        // default look.
        if (AdStyle.getBackgroundRes() != -1) {
            rootView.setBackgroundResource(AdStyle.getBackgroundRes());
        }
        if (AdStyle.getButtonBackgroundRes() != -1) {
            btnAdAction.setBackgroundResource(AdStyle.getButtonBackgroundRes());
        }
        if (AdStyle.getButtonTextColorRes() != -1) {
            // The AdStyle value is a color resource id, resolved to an actual color here.
            btnAdAction.setTextColor(rootView.getContext().getResources().getColor(AdStyle.getButtonTextColorRes()));
        }
        if (AdStyle.getTitleTextColorRes() != -1) {
            txtAdTitle.setTextColor(rootView.getContext().getResources().getColor(AdStyle.getTitleTextColorRes()));
        }
        if (AdStyle.getDescTextColorRes() != -1) {
            txtAdDesc.setTextColor(rootView.getContext().getResources().getColor(AdStyle.getDescTextColorRes()));
        }
    }

    /**
     * 获取自家广告的bean
     */
    public TelsaVioPushBean getAdBean(@NonNull Context context) {
        // Returns null both before load has run and when the platform has no bean to give.
        if (data == null) {
            return null;
        }
        return data.getPushBean(context);
    }

    public void startAdActivity(@NonNull Context context, IAdShowListener listener) {
        // The listener is registered before the bean check, so it stays set on AdManager2 even
        // when no activity is started.
        AdManager2.getInstance(context).setShowListener(listener);
        TelsaVioPushBean bean = getAdBean(context);
        if (bean == null) {
            return;
        }

        TelsaVioSplashPushBean telsaVioSplashPushBean = new TelsaVioSplashPushBean();
        // The item's cache key is written both onto the push bean and onto its wrapper as the
        // platform type.
        bean.setPlatformType(getCacheKey());
        telsaVioSplashPushBean.setTelsaVioPushBean(bean);
        telsaVioSplashPushBean.setPlatformType(getCacheKey());
        // The wrapper's platform id field holds the item's weight.
        telsaVioSplashPushBean.setPlatformId(getWeight());

        Intent intent = new Intent(context, TelsaVioAdActivity.class);
        Bundle b = new Bundle();
        b.putSerializable(IntentKeys.KEY_SPLASH_PUSH_BEAN, telsaVioSplashPushBean);
        // NEW_TASK is needed because the context may not be an Activity, for example an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(b);
        // If the activity cannot be resolved, the launch is dropped without any callback, and the
        // listener registered above stays in place.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
