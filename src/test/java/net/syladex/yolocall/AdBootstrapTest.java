/*
 * Follows ad start-up from sign-in to the home screen against the test API server. A listener
 * patches each cloud config as CloudConfigManager delivers it, so the in-house ad and its show
 * rule for id 200005 come through the same path as the cloud's own units. After sign-in the test
 * checks AppConfig.adConfig and TelsaVioPushManager's push ads. It then builds HomeActivity and
 * drains the main looper until the rewarded and video helpers report a loaded ad.
 */
package net.syladex.yolocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.telsavio.telsavio.ad.manager.TelsaVioPushManager;
import com.telsavio.telsavio.ad.platform.telsavio.InHouseAds;
import com.telsavio.telsavio.ad.platform.telsavio.bean.TelsaVioConfigBean;
import com.telsavio.telsavio.setting.AppConfig;

import net.syladex.yolocall.ad.helper.RewardedAdHelper;
import net.syladex.yolocall.ad.helper.VideoAdHelper;
import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.cloud.server.response.AdCloudConfigBean;
import net.syladex.yolocall.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdBootstrapTest {

    @Test
    public void signInAppliesTheCloudAdUnitsAndHomePreloadsTheAds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AuthTestSupport.serverWithCloudConfig();
        // Null here, as FreshProcess clears it before each test, so any value seen later was set
        // during this test's sign-in.
        assertNull(AppConfig.adConfig);
        // In-house ads in each cloud config as it comes (the server replacement's has none).
        CloudConfigManager.getInstance().addListener(configs -> {
            AdCloudConfigBean cloudAds = configs[0].getAdCloudConfigBean();
            cloudAds.setAppPushConfigs(Collections.singletonList(InHouseAds.ad("a1", "p.a1", 1, "market://details?id=p.a1")));
            cloudAds.setTelsavioShowConfigs(Collections.singletonList(new TelsaVioConfigBean(200005, 1,
                    Collections.singletonList(InHouseAds.rule("a1", 1, 9, 9, 0)))));
        });

        // The Application's login listener applies the cloud's units and starts the ad SDK ...
        AuthTestSupport.signInNewPhoneAccount("secret1");
        // The first extra unit's placement and the 30-second retry delay both come from the cloud
        // config.
        assertEquals("extra_admob_i", AppConfig.adConfig.getExtraConfigs().get(0).getPlacement());
        assertEquals(30, AppConfig.adConfig.getRetryDelay());
        // The patched ad reached the push manager under the same id 200005 as its show config.
        assertEquals("a1", TelsaVioPushManager.getInstance(app).getPushAds(200005).get(0).getAdId());

        // ... and Home preloads the reward dialogs' interstitial and the credit video.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Preloads run as posted tasks, so the looper is drained before readiness is asked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RewardedAdHelper.isAdReady(app));
        assertTrue(VideoAdHelper.isVideoAdReady(app));
    }
}
