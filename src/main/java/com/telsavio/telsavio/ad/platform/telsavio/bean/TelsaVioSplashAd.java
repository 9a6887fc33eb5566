/*
 * A splash variant of the ad item that adds skip and countdown values and launches
 * SplashAdsActivity instead of the regular ad activity. setupSplash does the same work as load and
 * also stores those two values. Readiness additionally needs the ad's full-size image to be cached
 * on disk: its path is read from preferences keyed by the image URL, and the file must be readable
 * enough to produce an MD5 digest. startSplashActivity packs the bean, both timings, the cache key
 * and the weight into a TelsaVioSplashPushBean for the activity.
 */
package com.telsavio.telsavio.ad.platform.telsavio.bean;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telsavio.telsavio.ad.platform.telsavio.IntentKeys;
import com.telsavio.telsavio.ad.platform.telsavio.TelsaVioPlatform;
import com.telsavio.telsavio.preference.AdProvider;
import com.telsavio.telsavio.preference.PreferenceKeys;
import com.telsavio.telsavio.unit.SplashAdsActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class TelsaVioSplashAd extends TelsaVioAdShow {
    /**
     * Copied unchanged into the splash intent payload; this class gives it no unit or meaning.
     */
    private int skipTime;
    private int countDownTime;

    public int getSkipTime() {
        return skipTime;
    }

    public void setSkipTime(int skipTime) {
        this.skipTime = skipTime;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    /**
     * Repeats every assignment in load, so a change to load's fields must be made here too.
     */
    public void setupSplash(TelsaVioPlatform data, String adUnitId, String cacheKey, int priority, int skipTime, int countDownTime) {
        this.data = data;
        this.adUnitId = adUnitId;
        this.cacheKey = cacheKey;
        this.priority = priority;
        this.timestamp = System.currentTimeMillis();
        this.skipTime = skipTime;
        this.countDownTime = countDownTime;
    }

    @Override
    public boolean isReady(Context context) {
        if(super.isReady(context) == false) {
            return false;
        }
        // Not null at this point, because super.isReady already returned false when getPushBean
        // gave null.
        TelsaVioPushBean telsaVioPushBean = data.getPushBean(context);
        // 图片需已缓存到本地才可展示
        final String path = AdProvider.getString(PreferenceKeys.IMAGE_PATH_PREFIX + telsaVioPushBean.getPushImageUrl(), "");
        // No stored path means the image was never cached, so the splash is not ready.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // The digest is only tested for emptiness. It shows the file exists and could be mapped
        // and read; a zero-length file still produces a digest and passes.
        String fileMd5 = computeFileMd5(file);
        if (TextUtils.isEmpty(fileMd5)) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when the file is missing or when mapping or hashing throws.
     */
    private String computeFileMd5(File file) {
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                // The whole file is mapped read-only in one call, from offset 0 to its current
                // length.
                MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(byteBuffer);
                // The hex string drops leading zeros, so it can be shorter than 32 characters. For
                // example, a digest starting with byte 0x0a gives a string starting with "a".
                return new BigInteger(1, messageDigest.digest()).toString(16);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    // Closing the stream happens on both the success and the failure path.
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike startAdActivity, this registers no show listener on AdManager2.
     */
    public void startSplashActivity(Context context) {
        TelsaVioPushBean bean = getAdBean(context);
        if (bean == null) {
            return;
        }

        // Platform type gets the cache key and the platform id slot gets the weight, matching what
        // startAdActivity sends.
        bean.setPlatformType(getCacheKey());
        TelsaVioSplashPushBean telsaVioSplashPushBean = new TelsaVioSplashPushBean();
        telsaVioSplashPushBean.setSkipTime(getSkipTime());
        telsaVioSplashPushBean.setCountDownTime(getCountDownTime());
        telsaVioSplashPushBean.setTelsaVioPushBean(bean);
        telsaVioSplashPushBean.setPlatformType(getCacheKey());
        telsaVioSplashPushBean.setPlatformId(getWeight());

        Intent intent = new Intent(context, SplashAdsActivity.class);
        Bundle b = new Bundle();
        b.putSerializable(IntentKeys.KEY_SPLASH_PUSH_BEAN, telsaVioSplashPushBean);
        // NEW_TASK allows launching from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(b);
        // A missing activity is ignored, and the splash is simply not shown.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
