/*
 * Tests the dialog that CloudVersionChecker shows for a newer app version, using the cloud config
 * that CloudConfigManager fetches from the test API server at app start. Each test waits for that
 * config, zeroes both version fields and raises one above BuildConfig.VERSION_CODE. It then runs
 * the checker on a fresh activity's fragment manager and looks up the fragment tagged version. The
 * tests share the manager's one config object, so its fields are reset each time rather than
 * fetched again.
 */
package net.syladex.yolocall.common.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Collections;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.touchcall.R;
import net.syladex.yolocall.BuildConfig;
import net.syladex.yolocall.common.cloud.dialog.VersionUpdateDialog;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.network.ApiTestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CloudVersionCheckerTest {

    /**
     * The manager's own config object; the setters change it in place for the next check.
     */
    private CloudConfigResponse config;
    private FragmentManager fragmentManager;

    @BeforeClass
    public static void startServer() throws Exception {
        ApiTestServer.start();
    }

    @Test
    public void beforeAnyConfigNoUpdateIsAsked() {
        // nothing cached, and the start's fetch not yet answered (its reply waits for the main looper)
        assertNull(CloudConfigManager.getInstance().getConfig());
        fragmentManager = Robolectric.buildActivity(FragmentActivity.class).create().get().getSupportFragmentManager();
        new CloudVersionChecker(fragmentManager).checkUpdate();
        // With no config, the checker adds no fragment.
        assertNull(fragmentManager.findFragmentByTag("version"));
    }

    private void fetchConfig() throws Exception {
        // The app's start fetches the config (a late reply to the test before may cache one too).
        ApiTestServer.until(() -> CloudConfigManager.getInstance().getConfig() != null);
        config = CloudConfigManager.getInstance().getConfig();
        // Zeroing both, including values left by an earlier test, means only the version that a
        // test raises can bring up the dialog.
        config.setForceVersion(0);
        config.setSuggestVersion(0);
        fragmentManager = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
    }

    @Test
    public void forcedUpdateCannotBeClosed() throws Exception {
        fetchConfig();
        // One above the installed build, so the update is forced.
        config.setForceVersion(BuildConfig.VERSION_CODE + 1);
        config.setForceUpdateDescList(Collections.singletonList("Calls are clearer"));

        VersionUpdateDialog dialog = check();

        assertFalse(dialog.isCancelable());
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.img_version_close).getVisibility());
    }

    @Test
    public void forcedUpdateStaysForcedAfterARotation() throws Exception {
        fetchConfig();
        config.setForceVersion(BuildConfig.VERSION_CODE + 1);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        fragmentManager = controller.get().getSupportFragmentManager();
        check();

        // Recreating the activity stands in for a rotation; the looper is idled so the restored
        // dialog is reattached before the lookup.
        fragmentManager = controller.recreate().get().getSupportFragmentManager();
        shadowOf(Looper.getMainLooper()).idle();
        VersionUpdateDialog dialog = (VersionUpdateDialog) fragmentManager.findFragmentByTag("version");

        assertFalse(dialog.isCancelable());
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.img_version_close).getVisibility());
    }

    @Test
    public void suggestedUpdateShowsOnceADay() throws Exception {
        fetchConfig();
        config.setSuggestVersion(BuildConfig.VERSION_CODE + 1);

        VersionUpdateDialog dialog = check();
        assertTrue(dialog.isCancelable());
        dialog.dismiss();
        // Idling lets the dismissal finish, so the fragment is gone before the next check.
        shadowOf(Looper.getMainLooper()).idle();

        // This is the same day as the show just recorded, so the suggestion is not repeated.
        assertNull(check());
        // a suggestion recorded on a later year's date (the clock was put back) is not due yet
        YoloCache.put(CloudVersionChecker.KEY_VERSION_LAST_SUGGEST_SHOW_TIME, System.currentTimeMillis() + 366 * 86_400_000L);
        assertNull(check());
    }

    /**
     * Runs a check, idles the main looper so any dialog commit takes effect, and returns the
     * version fragment or null.
     */
    private VersionUpdateDialog check() {
        new CloudVersionChecker(fragmentManager).checkUpdate();
        shadowOf(Looper.getMainLooper()).idle();
        return (VersionUpdateDialog) fragmentManager.findFragmentByTag("version");
    }
}
