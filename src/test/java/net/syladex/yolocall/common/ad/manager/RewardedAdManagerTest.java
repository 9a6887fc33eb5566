/*
 * Checks the rewarded video path from configuration to reward. A single video ad item is put into
 * an AdConfig and applied through AppConfig, and the manager singleton is cleared, so getInstance
 * builds a manager that sees only this configuration. preload and show both post work to the main
 * looper, so the looper is idled after each one before anything is checked. The listener records
 * callbacks in order, and the test pins only the first entry and the last two.
 */
package net.syladex.yolocall.common.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.telsavio.telsavio.config.model.AdConfig;
import com.telsavio.telsavio.config.model.AdConfigItem;
import com.telsavio.telsavio.listener.IAdVideoShowListener;
import com.telsavio.telsavio.preference.AdProvider;
import com.telsavio.telsavio.setting.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdManagerTest {

    @Test
    public void unityVideoLoadsPlaysAndRewards() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AdProvider is initialised with the activity before the configuration is applied and
        // before the manager is created.
        AdProvider.init(activity);
        AdConfig config = new AdConfig();
        config.setVideoAds(Collections.singletonList(
                new AdConfigItem(300002, "rewardedVideo", "unity_reward_video", 1, 0, 0, 100001)));
        AppConfig.apply(config);
        // Clears the static singleton so a manager left over from an earlier test cannot keep its
        // old configuration or loaded ads.
        ReflectionHelpers.setStaticField(RewardedAdManager.class, "instance", null);
        final List<String> events = new ArrayList<>();

        RewardedAdManager.getInstance().preload(activity);
        // Runs the posted load callbacks; without this hasReadyAd would be checked before the load
        // finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RewardedAdManager.getInstance().hasReadyAd(activity));
        RewardedAdManager.getInstance().show(activity, new IAdVideoShowListener() {
            @Override
            public void onVideoStart(String placement, String id) {
                events.add("start " + placement);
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
                events.add("closed " + placement);
            }

            @Override
            public void onAdError(String placement, String id, int code) {
                events.add("error");
            }
        });
        // Plays the video to its end by running everything the show posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("start unity_reward_video", events.get(0));
        // Only the tail is compared, so any events between the start and the reward (such as a
        // click) do not fail the test; the reward must come before the onAdShown entry.
        assertEquals(Arrays.asList("reward", "closed unity_reward_video"), events.subList(events.size() - 2, events.size()));
    }
}
