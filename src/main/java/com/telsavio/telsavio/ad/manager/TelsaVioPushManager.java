/*
 * Holds the in-house ads and their per-platform show rules as set by setAds. getPushAds joins the
 * two lists for one platform id, copying each ad and stamping it with that platform's rules.
 * canShow then checks one ad against the show and click counts that AdManager2 keeps for that
 * platform.
 */
package com.telsavio.telsavio.ad.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.telsavio.telsavio.ad.platform.telsavio.bean.TelsaVioConfigBean;
import com.telsavio.telsavio.ad.platform.telsavio.bean.TelsaVioPlatformConfig;
import com.telsavio.telsavio.ad.platform.telsavio.bean.TelsaVioPushBean;
import com.telsavio.telsavio.ad.platform.telsavio.bean.TelsavioAdCacheList;

import java.util.List;

/**
 * The in-house ads of the cloud config: the ads themselves (app_push_config) and, per platform
 * id, which of them it shows and under which rules (telsavio_show_config).
 */
public class TelsaVioPushManager {

    private static TelsaVioPushManager instance;

    /**
     * The application context, so the singleton keeps no activity alive.
     */
    private final Context context;
    private final Gson gson = new Gson();
    private List<TelsaVioPushBean> pushAds;
    private List<TelsaVioConfigBean> showConfigs;

    private TelsaVioPushManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored.
     */
    public static synchronized TelsaVioPushManager getInstance(Context context) {
        if (instance == null) {
            instance = new TelsaVioPushManager(context);
        }
        return instance;
    }

    /**
     * Both lists are taken as given and replaced together; until this is called, getPushAds
     * returns an empty list.
     */
    public void setAds(List<TelsaVioPushBean> pushAds, List<TelsaVioConfigBean> showConfigs) {
        this.pushAds = pushAds;
        this.showConfigs = showConfigs;
    }

    /**
     * A new list, lowest weight first, of copies of the ads that the platform id shows, each with
     * that platform's rules.
     */
    public List<TelsaVioPushBean> getPushAds(int position) {
        List<TelsaVioPushBean> ads = new TelsavioAdCacheList();
        if (pushAds == null || showConfigs == null) {
            return ads;
        }
        // Every config with the platform id contributes, so two configs for one id add both their
        // rules.
        for (TelsaVioConfigBean config : showConfigs) {
            if (config.getPlatformId() != position || config.getPlafromConfigs() == null) {
                continue;
            }
            for (TelsaVioPlatformConfig rule : config.getPlafromConfigs()) {
                // A rule whose ad id matches no ad is skipped, and an ad named by two rules is
                // added twice.
                TelsaVioPushBean ad = findAd(rule.getAdId());
                if (ad == null) {
                    continue;
                }
                // These setters change only the copy, so the same ad keeps separate rules for each
                // platform.
                ad.setWeight(rule.getWeight());
                ad.setShowDelayMinute(rule.getShowDelayMinute());
                ad.setShowCountMax(rule.getShowCountMax());
                ad.setClickCountMax(rule.getClickCountMax());
                ad.setStartDay(rule.getStartDay());
                ad.setEndDay(rule.getEndDay());
                ads.add(ad);
            }
        }
        return ads;
    }

    private TelsaVioPushBean findAd(String adId) {
        // The first ad with an equal id wins; ads with a null id never match.
        for (TelsaVioPushBean ad : pushAds) {
            if (ad.getAdId() != null && ad.getAdId().equals(adId)) {
                // A deep copy made by a Gson round trip, so the shared pushAds entries are never
                // changed.
                return gson.fromJson(gson.toJson(ad), TelsaVioPushBean.class);
            }
        }
        return null;
    }

    /**
     * False once the ad has reached its show or click cap on this platform, or while its last show
     * is fewer than delayMin minutes ago.
     */
    public boolean canShow(int position, String adId, double delayMin, int showMax, int clickMax) {
        // With delayMin 1.5 the wait is 90000 ms, so a show 60000 ms ago blocks. A record never
        // shown has a last show time of 0 and passes the wait check. A show count of 3 with
        // showMax 3 also blocks.
        AdManager2.AdRecord record = AdManager2.getInstance(context).getAdRecord(position, adId);
        return record.getShowCount() < showMax && record.getClickCount() < clickMax
                && System.currentTimeMillis() - record.getLastShowTime() >= delayMin * 60 * 1000;
    }
}
