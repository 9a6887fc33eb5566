package net.syladex.yolocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.telsavio.telsavio.setting.AppConfig;

import net.syladex.yolocall.ad.helper.RewardedAdHelper;
import net.syladex.yolocall.ad.helper.VideoAdHelper;
import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdBootstrapTest {

    @Test
    public void signInAppliesTheCloudAdUnitsAndHomePreloadsTheAds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiTestServer.start();
        if (CloudConfigManager.getInstance().getConfig() == null) {
            CloudConfigManager.getInstance().init(app);
            ApiTestServer.until(() -> CloudConfigManager.getInstance().getConfig() != null);
        }
        assertNull(AppConfig.adConfig);

        // The Application's login listener applies the cloud's units and starts the ad SDK ...
        AuthTestSupport.signInNewPhoneAccount("secret1");
        assertEquals("extra_admob_i", AppConfig.adConfig.getExtraConfigs().get(0).getPlacement());
        assertEquals(30, AppConfig.adConfig.getRetryDelay());

        // ... and Home preloads the reward dialogs' interstitial and the credit video.
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RewardedAdHelper.isAdReady(app));
        assertTrue(VideoAdHelper.isVideoAdReady(app));
    }
}
