package net.syladex.yolocall.common.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Arrays;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.common.cloud.dialog.VersionUpdateDialog;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.network.ApiTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CloudVersionCheckerTest {

    private CloudConfigResponse config;
    private FragmentActivity activity;

    @Before
    public void cloudConfigFromTheServer() throws Exception {
        if (CloudConfigManager.getInstance().getConfig() == null) {
            ApiTestServer.start();
            CloudConfigManager.getInstance().init(RuntimeEnvironment.getApplication());
            ApiTestServer.until(() -> CloudConfigManager.getInstance().getConfig() != null);
        }
        config = CloudConfigManager.getInstance().getConfig();
        config.setUpdateTitle("A new version");
        config.setUpdateLinkUrl("https://example.com/update");
        config.setForceUpdateDescList(Arrays.asList("Required fixes", "Better calls"));
        config.setSuggestUpdateDescList(Arrays.asList("Better calls"));
        YoloCache.remove(CloudVersionChecker.KEY_VERSION_LAST_SUGGEST_SHOW_TIME);
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    @After
    public void noUpdate() {
        config.setForceVersion(0);
        config.setSuggestVersion(0);
    }

    @Test
    public void forcedUpdateCannotBeClosed() {
        config.setForceVersion(133125);
        VersionUpdateDialog dialog = check();

        assertFalse(dialog.isCancelable());
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.img_version_close).getVisibility());
        assertEquals(2, ((LinearLayout) dialog.getDialog().findViewById(R.id.ll_version_desc)).getChildCount());
        dialog.getDialog().findViewById(R.id.tv_version_btn).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://example.com/update", opened.getDataString());
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void suggestedUpdateClosesAndWaitsADay() {
        config.setSuggestVersion(133125);
        VersionUpdateDialog dialog = check();

        assertTrue(dialog.isCancelable());
        dialog.getDialog().findViewById(R.id.img_version_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("version"));

        new CloudVersionChecker(activity.getSupportFragmentManager()).checkUpdate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("version"));
    }

    @Test
    public void currentVersionIsLeftAlone() {
        config.setForceVersion(133124);
        config.setSuggestVersion(133124);
        new CloudVersionChecker(activity.getSupportFragmentManager()).checkUpdate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("version"));
    }

    private VersionUpdateDialog check() {
        FragmentManager fm = activity.getSupportFragmentManager();
        new CloudVersionChecker(fm).checkUpdate();
        shadowOf(Looper.getMainLooper()).idle();
        VersionUpdateDialog dialog = (VersionUpdateDialog) fm.findFragmentByTag("version");
        assertNotNull(dialog);
        return dialog;
    }
}
