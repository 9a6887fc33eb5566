/*
 * Checks that starting CloudConfigManager fetches the cloud config from ApiTestServer, stores it
 * in YoloCache and pushes it to a CloudConfigViewModel's LiveData. The view model is created
 * before init so it is already there when the reply arrives. The test waits for both the cache
 * entry and the LiveData value, since they may be set at different moments.
 */
package net.syladex.yolocall.common.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import java.util.Collections;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.cloud.viewmodel.CloudConfigViewModel;
import net.syladex.yolocall.common.network.ApiTestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiTestServer.start();
    }

    @Test
    public void configIsFetchedCachedAndHandedToListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudConfigViewModel viewModel = new CloudConfigViewModel(app);

        CloudConfigManager.getInstance().init(app);
        // Both conditions are needed: waiting only for the cache could read the LiveData before it
        // was posted.
        ApiTestServer.until(() -> YoloCache.contains("sp_key_cloud_config")
                && viewModel.getCloudConfigLiveData().getValue() != null);

        CloudConfigResponse config = CloudConfigManager.getInstance().getConfig();
        assertEquals(Collections.singletonList("127.0.0.1"), config.getSipServers());
        // The view model must get the very object the manager holds, not a copy.
        assertSame(config, viewModel.getCloudConfigLiveData().getValue());
        CloudConfigResponse cached = YoloCache.getOrDefault("sp_key_cloud_config", null);
        // The cached config is compared by its feed credit list contents, not by identity.
        assertArrayEquals(config.getFeedCreditList(), cached.getFeedCreditList());
    }
}
