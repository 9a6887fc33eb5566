/*
 * Robolectric tests of the ad managers: each sets a config through AppConfig.apply, preloads,
 * shows, and checks the order of listener events or the screen and intent the show starts. AdMob
 * loads and shows only complete when a test idles the main looper, which is why those tests idle
 * after preload and show, while the in-house tests assert right after calling.
 */
package com.telsavio.telsavio.ad.manager;

import static com.telsavio.telsavio.ad.platform.telsavio.InHouseAds.ad;
import static com.telsavio.telsavio.ad.platform.telsavio.InHouseAds.rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telsavio.telsavio.R;
import com.telsavio.telsavio.ad.config.AdConstants;
import com.telsavio.telsavio.ad.platform.telsavio.InHouseAds;
import com.telsavio.telsavio.ad.platform.telsavio.IntentKeys;
import com.telsavio.telsavio.ad.platform.telsavio.bean.TelsaVioSplashPushBean;
import com.telsavio.telsavio.ad.ui.activity.NativeAdActivity;
import com.telsavio.telsavio.ad.ui.activity.TelsaVioAdActivity;
import com.telsavio.telsavio.config.model.AdConfig;
import com.telsavio.telsavio.config.model.AdConfigItem;
import com.telsavio.telsavio.listener.IAdShowListener;
import com.telsavio.telsavio.preference.AdProvider;
import com.telsavio.telsavio.setting.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CachedAdManagerTest {

    private Application context;
    /**
     * JUnit creates a new test instance for each test, so this list is empty at each start.
     */
    private final List<String> events = new ArrayList<>();
    private final IAdShowListener listener = new IAdShowListener() {
        @Override
        public void onAdClicked(String placement, String id) {
            // Clicks are logged as opened and shows as closed, so one full display reads opened,
            // then closed.
            events.add("opened " + placement);
        }

        @Override
        public void onAdShown(String placement) {
            events.add("closed " + placement);
        }

        @Override
        public void onAdError(String placement, String id, int code) {
            // Errors include the code, so a failed load adds an entry and breaks the exact list
            // checks.
            events.add("error " + placement + " " + code);
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AdProvider.init(context);
    }

    /**
     * One AdMob interstitial item for placement common_admob_i; only the timeout differs between
     * callers.
     */
    private static AdConfigItem admob(int timeoutSeconds) {
        return new AdConfigItem(AdConstants.COMMON_ADMOB_TYPE, "ca-app-pub-test/1", "common_admob_i", 1,
                timeoutSeconds, 0.5, AdConstants.PRIMARY_PLATFORM_TYPE);
    }

    @Test
    public void loadsAnAdMobInterstitialAndShowsItThroughTheListener() {
        AdConfig config = new AdConfig();
        // The single item goes into the credit slot, which CommonAdManager reads.
        config.setCreditAds(Collections.singletonList(admob(0)));
        AppConfig.apply(config);
        CommonAdManager manager = new CommonAdManager();

        manager.preload(context);
        // Runs the tasks the preload posted, so the ad is loaded before the ready check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.hasReadyPrimaryAd(context));
        manager.show(context, listener);
        // Lets the show and its callbacks run before the event list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("opened common_admob_i", "closed common_admob_i"), events);
        // The placement now rests for its cache minutes: a fresh ad for it is not ready yet.
        CommonAdManager next = new CommonAdManager();
        next.preload(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(next.hasReadyPrimaryAd(context));
    }

    @Test
    public void admobNativeInAnInterstitialSlotOpensFullScreen() {
        AdConfig config = new AdConfig();
        // A native AdMob type in the credit slot, which CommonAdManager shows through
        // NativeAdActivity.
        config.setCreditAds(Collections.singletonList(new AdConfigItem(AdConstants.COMMON_ADMOB_NATIVE_TYPE,
                "ca-app-pub-test/2", "common_admob_native", 1, 0, 0, AdConstants.PRIMARY_PLATFORM_TYPE)));
        AppConfig.apply(config);
        CommonAdManager manager = new CommonAdManager();
        manager.preload(context);
        shadowOf(Looper.getMainLooper()).idle();

        manager.show(context, listener);
        // show only queues an intent; building NativeAdActivity from it with setup runs create,
        // start and resume, so its views exist.
        ActivityController<NativeAdActivity> screen = Robolectric.buildActivity(NativeAdActivity.class,
                shadowOf(context).getNextStartedActivity()).setup();
        ViewGroup container = screen.get().findViewById(R.id.telsavio_native_container);
        // One child means the native ad view was attached to the container.
        assertEquals(1, container.getChildCount());
        // After the close tap and the destroy, both events are expected.
        screen.get().findViewById(R.id.telsavio_native_close).performClick();
        screen.destroy();

        assertEquals(Arrays.asList("opened common_admob_native", "closed common_admob_native"), events);
    }

    @Test
    public void showWithFallbackWaitsForALateLoad() {
        AdConfig config = new AdConfig();
        config.setCreditAds(Collections.singletonList(admob(1)));
        config.setAdShowMinDelayTime(5);
        AppConfig.apply(config);
        CommonAdManager manager = new CommonAdManager();

        // Shows without any preload, so the manager must load first.
        manager.showAdWithFallback(context, listener);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling without advancing the clock is not enough for the ad to appear.
        assertTrue(events.isEmpty());
        // Advancing the main looper's clock by two seconds runs the delayed work; the full opened
        // and closed pair must follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(Arrays.asList("opened common_admob_i", "closed common_admob_i"), events);
    }

    @Test
    public void inHouseAdLoadedByTheExtraManagerOpensFullScreen() {
        // The same constant is the item's ad type, its platform type, and the platform id handed
        // to InHouseAds.serve.
        int type = AdConstants.EXTRA_TELSAVIO_TYPE;
        AdConfig config = new AdConfig();
        config.setCallAds(Collections.singletonList(new AdConfigItem(type, "100001", "extra_custom_i", 1, 0, 0, type)));
        AppConfig.apply(config);
        // One in-house ad, push type 1 with a market link, under a rule with weight 1, 9 shows, 9
        // clicks and no delay.
        InHouseAds.serve(context, type, Collections.singletonList(ad("a1", "p.a1", 1, "market://details?id=p.a1")),
                rule("a1", 1, 9, 9, 0));
        ExtraAdManager manager = new ExtraAdManager();

        manager.preload(context);
        // No idle needed: the in-house preload is ready on return.
        assertTrue(manager.hasReadyAd(context));
        manager.show(context, listener);

        // The started intent must target TelsaVioAdActivity and carry a bean holding the ad id
        // and, as platform type, the placement name extra_custom_i.
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(TelsaVioAdActivity.class.getName(), started.getComponent().getClassName());
        TelsaVioSplashPushBean bean = (TelsaVioSplashPushBean) started.getSerializableExtra(IntentKeys.KEY_SPLASH_PUSH_BEAN);
        assertEquals("a1", bean.getTelsaVioPushBean().getAdId());
        assertEquals("extra_custom_i", bean.getPlatformType());
    }

    @Test
    public void inHouseNativeAdFillsTheContainerAndCountsTheShow() {
        int type = AdConstants.NATIVE_TELSAVIO_TYPE;
        AdConfig config = new AdConfig();
        config.setNativeAds(Collections.singletonList(new AdConfigItem(type, "100001", "native_custom", 1, 0, 0, type)));
        AppConfig.apply(config);
        // Push type 2 with an https link, which AdClickHandler opens as a plain view of the URL.
        InHouseAds.serve(context, type, Collections.singletonList(ad("n1", "p.n1", 2, "https://example.com/n1")),
                rule("n1", 1, 9, 9, 0));
        NativeAdManager manager = new NativeAdManager();
        FrameLayout container = new FrameLayout(context);

        manager.preload(context);
        // Showing fills the container and records one show for n1 under the native type.
        manager.showNativeAd(context, container, listener);

        // The title text comes from InHouseAds.ad, which names each ad Title plus its id.
        assertEquals("Title n1", ((TextView) container.findViewById(R.id.txt_content_ad_title)).getText().toString());
        assertEquals(1, AdManager2.getInstance(context).getAdRecord(type, "n1").getShowCount());
        // Clicking the action button counts one click and opens the ad's click URL.
        container.findViewById(R.id.btn_content_ad_action).performClick();
        assertEquals(1, AdManager2.getInstance(context).getAdRecord(type, "n1").getClickCount());
        assertEquals("https://example.com/n1", shadowOf(context).getNextStartedActivity().getDataString());
    }
}
