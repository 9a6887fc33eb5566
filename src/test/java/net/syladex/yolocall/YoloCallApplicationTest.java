/*
 * Tests the manifest's Application against the test API server, both on its own start with nobody
 * signed in and after a sign-in. Each test first waits for the cloud config that the Application's
 * start fetches. It then drains the main looper and checks that the Application started no
 * activity.
 */
package net.syladex.yolocall;

import static net.syladex.yolocall.auth.AuthTestSupport.signInNewPhoneAccount;
import static net.syladex.yolocall.auth.AuthTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;

import com.telsavio.telsavio.setting.AppConfig;

import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.core.notification.NotificationConstants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's Application: its start, and what it does when the login state changes. */
@RunWith(RobolectricTestRunner.class)
public class YoloCallApplicationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per class, so it is up when each test's Application asks for the cloud
        // config.
        ApiTestServer.start();
    }

    /** Its start makes the calls' notification channel, fetches the cloud config and opens no screen. */
    @Test
    public void itsStartSignedOutPreparesTheAppAndOpensNoScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YoloCallApplication);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The channel exists straight after the Application's start, before any looper work runs.
        assertNotNull(notifications.getNotificationChannel(NotificationConstants.CHANNEL_ID));
        until(() -> CloudConfigManager.getInstance().getConfig() != null);
        // Drains posted work, so a screen started late by the Application would show up in the
        // next check.
        AuthTestSupport.idle();
        // A signed-out start opens no screen, unlike the logout in AppStart, whose listener does.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aSignInLoadsTheAdConfigFromTheCloudConfig() throws Exception {
        until(() -> CloudConfigManager.getInstance().getConfig() != null);
        signInNewPhoneAccount("secret1");
        AuthTestSupport.idle();
        // the cloud config's minimum delay between ads: the built-in fallback uses 10
        assertEquals(30, AppConfig.adConfig.getRetryDelay());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
