package com.telsavio.telsavio.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.telsavio.telsavio.ad.config.AdConstants;
import com.telsavio.telsavio.ad.platform.AdPlatform;
import com.telsavio.telsavio.ad.platform.admob.rewarded.AdMobRewardedVideo;
import com.telsavio.telsavio.config.model.AdConfig;
import com.telsavio.telsavio.config.model.AdConfigItem;
import com.telsavio.telsavio.listener.IAdVideoShowListener;
import com.telsavio.telsavio.preference.AdProvider;
import com.telsavio.telsavio.setting.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdProviderTest {

    @Test
    public void videoUnitsLoadAndTheVideoHandsOutItsReward() {
        Application context = RuntimeEnvironment.getApplication();
        AdProvider.init(context);
        AdConfig config = new AdConfig();
        config.setVideoAds(Collections.singletonList(new AdConfigItem(300001, "ca-app-pub-test/3", "admob_video_type",
                1, 0, 0, AdConstants.PRIMARY_PLATFORM_TYPE)));
        AppConfig.apply(config);
        NativeAdProvider provider = new NativeAdProvider() {
            @Override
            public AdPlatform createPlatform(AdConfigItem item) {
                return item.getType() == 300001 ? configurePlatform(new AdMobRewardedVideo(), item) : null;
            }
        };
        final List<String> events = new ArrayList<>();

        provider.preload(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(provider.hasReadyAd(context));
        // As RewardedAdManager shows it: the item itself, so the video callbacks reach the listener.
        provider.getAdItem(context).show(context, new IAdVideoShowListener() {
            @Override
            public void onVideoStart(String placement, String id) {
                events.add("start");
            }

            @Override
            public void onVideoReward() {
                events.add("reward");
            }

            @Override
            public void onAdClicked(String placement, String id) {
                events.add("opened");
            }

            @Override
            public void onAdShown(String placement) {
                events.add("closed");
            }

            @Override
            public void onAdError(String placement, String id, int code) {
                events.add("error");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("opened", "start", "reward", "closed"), events);
    }
}
