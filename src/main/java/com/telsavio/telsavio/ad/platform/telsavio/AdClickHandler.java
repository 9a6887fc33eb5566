/*
 * Routes a click on an in-house push ad according to its push type. The targets are the Play Store
 * or a dedicated browser activity, a plain URL in the browser manager, a browser tab carrying
 * landing and id options, or an external VIEW intent. The first route also stores the ad as JSON
 * under a key derived from its package name. Other code can read that record back with
 * getPackageObserveKey and fromJson when watching for the package's install.
 */
package com.telsavio.telsavio.ad.platform.telsavio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telsavio.telsavio.ad.platform.telsavio.bean.TelsaVioPushBean;
import com.telsavio.telsavio.ad.ui.browser.BrowserTabManager;
import com.telsavio.telsavio.ad.ui.browser.JumpGPBrowserActivity;
import com.telsavio.telsavio.ad.ui.browser.option.TabOptions;
import com.telsavio.telsavio.preference.AdProvider;
import com.telsavio.telsavio.preference.PreferenceKeys;
import com.telsavio.telsavio.helper.StringHelper;
import com.telsavio.telsavio.util.IntentHelper;

public class AdClickHandler {
    public static final String PLAY_STORE_HOST = "play.google.com";

    private static final String MARKET_SCHEME = "market";

    /**
     * Push types 1 to 4 each select a route; any other value does nothing.
     */
    public static void handleClick(Context context, TelsaVioPushBean telsavioPushBean, String dynamicParam){
        switch(telsavioPushBean.getPushType()){
            // Type 1 is the only route that records the ad for install observation.
            case 1:
                openClick(context, telsavioPushBean, dynamicParam);
                break;

            case 2:
                BrowserTabManager.getInstance(context).openUrl(telsavioPushBean.getClickUrl());
                break;

            // Type 3 builds the same options as openInGpBrowser but passes null instead of
            // JumpGPBrowserActivity as the activity class.
            case 3:
                TabOptions tabOptions = new TabOptions();
                tabOptions.setLandingUrl(telsavioPushBean.getPushLandingTargetUrl());
                tabOptions.setPushId(telsavioPushBean.getPushId());
                tabOptions.setPlatformType(telsavioPushBean.getPlatformType());
                tabOptions.setAdId(telsavioPushBean.getAdId());

                BrowserTabManager.getInstance(context).openTab(telsavioPushBean.getClickUrl(), tabOptions, null);
                break;

            // Type 4 hands the URL to whichever app handles ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK is
            // required when the context is not an Activity.
            case 4:
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(telsavioPushBean.getClickUrl()));
                context.startActivity(intent);
                break;
        }
    }

    private static void openClick(Context context, TelsaVioPushBean telsavioPushBean, String dynamicParam) {
        if (telsavioPushBean == null || TextUtils.isEmpty(telsavioPushBean.getClickUrl())) {
            return;
        }

        Uri uri = Uri.parse(telsavioPushBean.getClickUrl());
        // A URL without a scheme or host makes these calls return null.
        if (MARKET_SCHEME.equals(uri.getScheme()) || (uri.getHost() != null && uri.getHost().startsWith(PLAY_STORE_HOST))) {
            // dynamicParam is concatenated onto the click URL with no separator added.
            IntentHelper.openMarket(context, telsavioPushBean.getClickUrl() + dynamicParam);
        } else {
            openInGpBrowser(context, telsavioPushBean);
        }
        // The record is written on both branches and replaces any earlier record for the same
        // package.
        AdProvider.put(getPackageObserveKey(telsavioPushBean.getPackageName()), (Object) toJson(telsavioPushBean));
    }

    private static void openInGpBrowser(Context context, TelsaVioPushBean telsavioPushBean) {
        TabOptions tabOptions = new TabOptions();
        tabOptions.setLandingUrl(telsavioPushBean.getPushLandingTargetUrl());
        tabOptions.setPushId(telsavioPushBean.getPushId());
        tabOptions.setPlatformType(telsavioPushBean.getPlatformType());
        tabOptions.setAdId(telsavioPushBean.getAdId());

        BrowserTabManager.getInstance(context).openTab(telsavioPushBean.getClickUrl(), tabOptions, JumpGPBrowserActivity.class);
    }

    /**
     * Returns an empty string for a null bean instead of serializing it.
     */
    private static String toJson(TelsaVioPushBean telsavioPushBean) {
        if (telsavioPushBean == null) {
            return "";
        } else {
            return new Gson().toJson(telsavioPushBean);
        }
    }

    /**
     * The inverse of toJson; an empty or null string yields null without a parse attempt.
     */
    public static TelsaVioPushBean fromJson(String json) {
        if(TextUtils.isEmpty(json)){
            return null;
        }

        return new Gson().fromJson(json, TelsaVioPushBean.class);
    }

    // Key under which a clicked ad is stored to watch for the install of its package.
    public static String getPackageObserveKey(String packageName) {
        // A fixed suffix is appended before digesting, so the same package name always maps to the
        // same key.
        return PreferenceKeys.buildKey(PreferenceKeys.OBSERVE_PREFIX, StringHelper.digest(packageName + "observe_package_install_subfix"));
    }

    public static void validateLanding(Context context, TabOptions tabOptions){
        if(tabOptions == null) return;

    }
}
