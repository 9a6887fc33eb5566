/*
 * Selects the eligible in-house push ads for one slot and reports through a single listener
 * whether any remain. load fetches the slot's list from TelsaVioPushManager and drops ads whose
 * package is installed, whose start and end days fail DateUtils.isInDateRange, or that canShow
 * rejects. It then either reports failure, or preloads images for the first showable ad and calls
 * onLoad. The filtered list and the slot stay in fields, so a later getPushBean call reads
 * whatever the last load left behind. setLoadListener must be called before load for any result to
 * be seen.
 */
package com.telsavio.telsavio.ad.platform.telsavio;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telsavio.telsavio.ad.manager.TelsaVioPushManager;
import com.telsavio.telsavio.ad.platform.telsavio.bean.TelsaVioPushBean;
import com.telsavio.telsavio.listener.TelsaVioLoadListener;
import net.syladex.yolocall.common.util.DateUtils;
import com.telsavio.telsavio.util.ImageLoader;
import com.telsavio.telsavio.util.PackageUtils;

import java.util.Iterator;
import java.util.List;

public class TelsaVioPlatform {
    /**
     * Holds only one listener; setting a new one replaces the previous one.
     */
    private TelsaVioLoadListener loadListener;
    private List<TelsaVioPushBean> ads;
    /**
     * The slot passed to load, kept so that getPushBean checks eligibility against the same slot.
     */
    private int position;

    public void setLoadListener(TelsaVioLoadListener loadListener){
        this.loadListener = loadListener;
    }

    public void load(@NonNull Context context, int position){
        try {
            this.position = position;
            // filterAds replaces the ads field and removes entries in place from the list the
            // manager returned.
            filterAds(context, position);
            if(ads == null || ads.size() == 0){
                notifyFailed();
                return;
            }
            finishLoad(context);
        } catch (Exception ignore) {
            if (loadListener != null) {
                loadListener.onLoadFailed();
            }
        }
    }

    private void filterAds(@NonNull Context context, int position){
        ads = TelsaVioPushManager.getInstance(context).getPushAds(position);
        if(ads == null || ads.size() == 0){
            notifyFailed();
            return;
        }

        // Iterator.remove lets entries be dropped during the pass without index shifts or a
        // ConcurrentModificationException.
        for(Iterator<TelsaVioPushBean> iterator = ads.iterator(); iterator.hasNext();){
            // Each check removes the ad and skips the rest, so an ad stays only if it passes the
            // install, date and show/click checks.
            TelsaVioPushBean telsaVioPushBean = iterator.next();
            //安装过滤
            if(PackageUtils.isInstalled(context, telsaVioPushBean.getPackageName())){
                iterator.remove();
                continue;
            }

            //时间段过滤
            if(!DateUtils.isInDateRange(telsaVioPushBean.getStartDay(), telsaVioPushBean.getEndDay())){
                iterator.remove();
                continue;
            }

            //展示点击过滤
            if(!TelsaVioPushManager.getInstance(context)
                    .canShow(position, telsaVioPushBean.getAdId(), telsaVioPushBean.getShowDelayMinute(), telsaVioPushBean.getShowCountMax(), telsaVioPushBean.getClickCountMax())){
                iterator.remove();
            }
        }
    }

    private void finishLoad(@NonNull Context context){
        // getPushBean checks canShow again, so the preloaded ad is the first one in list order
        // that is still showable now.
        TelsaVioPushBean adx = getPushBean(context);

        preloadImages(context, adx);
        if(loadListener != null){
            loadListener.onLoad();
        }
    }

    private void notifyFailed(){
        if(loadListener != null){
            loadListener.onLoadFailed();
        }
    }

    /**
     * Returns the first ad in list order that canShow accepts for the stored slot, or null if none
     * does. An ad that passed filtering but has since hit its limits is skipped.
     */
    public TelsaVioPushBean getPushBean(@NonNull Context context) {
        if(ads == null || ads.size() == 0){
            return null;
        }
        for(int i=0;i<ads.size(); i++){
            TelsaVioPushBean telsaVioPushBean = ads.get(i);

            boolean isValid = TelsaVioPushManager.getInstance(context)
                    .canShow(position, telsaVioPushBean.getAdId(), telsaVioPushBean.getShowDelayMinute(),
                            telsaVioPushBean.getShowCountMax(), telsaVioPushBean.getClickCountMax());

            if(isValid){
                return telsaVioPushBean;
            }
        }
        return null;
    }

    private void preloadImages(@NonNull Context context, TelsaVioPushBean telsaVioPushBean){
        // When nothing is showable, preloading is skipped but onLoad still fires.
        if(telsaVioPushBean == null){
            return;
        }

        // Fetches the main image, the small image and the logo ahead of display.
        ImageLoader.preload(context, telsaVioPushBean.getPushImageUrl(), true);
        ImageLoader.preload(context, telsaVioPushBean.getPushSmallImageUrl(), true);
        ImageLoader.preload(context, telsaVioPushBean.getPushLogoUrl(), true);
    }
}
