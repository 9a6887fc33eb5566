/*
 * Test helpers that build in-house ad beans and their rules and load them into
 * TelsaVioPushManager, giving every ad predictable texts and a date window around today.
 */
package com.telsavio.telsavio.ad.platform.telsavio;

import android.content.Context;

import com.telsavio.telsavio.ad.manager.TelsaVioPushManager;
import com.telsavio.telsavio.ad.platform.telsavio.bean.TelsaVioConfigBean;
import com.telsavio.telsavio.ad.platform.telsavio.bean.TelsaVioPlatformConfig;
import com.telsavio.telsavio.ad.platform.telsavio.bean.TelsaVioPushBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * In-house ads of a test's cloud config.
 */
public class InHouseAds {

    public static String daysFromNow(int days) {
        // The long constant keeps days times a day's milliseconds from overflowing int;
        // daysFromNow(-1) is yesterday's date as yy-MM-dd.
        return new SimpleDateFormat("yy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86_400_000L));
    }

    public static TelsaVioPushBean ad(String adId, String packageName, int pushType, String clickUrl) {
        TelsaVioPushBean ad = new TelsaVioPushBean();
        ad.setAdId(adId);
        ad.setPackageName(packageName);
        ad.setPushType(pushType);
        ad.setClickUrl(clickUrl);
        // Texts derive from the id, so a test can assert Title n1 for ad n1.
        ad.setPushName("Title " + adId);
        ad.setPushDesc("Desc " + adId);
        ad.setBtnDesc("Get " + adId);
        return ad;
    }

    public static TelsaVioPlatformConfig rule(String adId, int weight, int showMax, int clickMax, double delayMin) {
        // The window runs from yesterday to tomorrow, so the rule is active whenever the test
        // runs; the show cap, click cap and delay minutes follow.
        TelsaVioPlatformConfig rule = new TelsaVioPlatformConfig(adId, weight, daysFromNow(-1), daysFromNow(1));
        rule.setShowCountMax(showMax);
        rule.setClickCountMax(clickMax);
        rule.setShowDelayMinute(delayMin);
        return rule;
    }

    public static void serve(Context context, int platformId, List<TelsaVioPushBean> ads, TelsaVioPlatformConfig... rules) {
        List<TelsaVioConfigBean> configs = new ArrayList<>();
        // All rules go into one config bean for the given platform id.
        configs.add(new TelsaVioConfigBean(platformId, 1, Arrays.asList(rules)));
        TelsaVioPushManager.getInstance(context).setAds(ads, configs);
    }
}
