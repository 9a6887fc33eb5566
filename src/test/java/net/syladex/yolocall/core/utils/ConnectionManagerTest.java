package net.syladex.yolocall.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.call.CallTestSupport;
import net.syladex.yolocall.common.network.ApiTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {

    @Test
    public void theSignedInUserRegistersWithItsUidAndSipPassword() throws Exception {
        ApiTestServer.start();
        final AuthManager auth = AuthManager.getInstance(RuntimeEnvironment.getApplication());
        auth.loginWithGoogle(UUID.randomUUID().toString(), task -> { });
        ApiTestServer.until(() -> auth.getUser() != null);
        // The app refreshes the new user's profile on the main thread; the 401 below signs out from the SIP thread.
        ApiTestServer.until(() -> YoloCache.contains("sp_key_auth_user_profile_last_update_version_code"));
        User user = auth.getUser();
        assertNotNull(user.getSipPwd());

        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true));
        String registration = "Registration of sip:" + user.getUid() + "@127.0.0.1:5061 at sip:127.0.0.1:5061: 200";
        try {
            ConnectionStateMonitor.registered = false;
            ConnectionManager.getInstance().register(user);
            ApiTestServer.until(() -> ConnectionStateMonitor.registered && log.toString().contains(registration));
        } finally {
            System.setOut(out);
        }

        // Credentials the server refuses (401) sign the user out.
        user.setSipPwd(null);
        ConnectionManager.getInstance().register(user);
        ApiTestServer.until(() -> !ConnectionStateMonitor.registered && auth.getUser() == null);
        assertNull(auth.getUser());
    }

    /** Home registers the signed-in user at a server of the cloud config's list, not at the fallback host. */
    @Test
    public void homeRegistersAtTheServerOfTheCloudConfigsList() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true));
        System.setProperty("yolocall.sip.host", "192.0.2.1");
        try {
            CallTestSupport.home();
            String uid = AuthManager.getInstance(RuntimeEnvironment.getApplication()).getUser().getUid();
            ApiTestServer.until(() -> ConnectionStateMonitor.registered && log.toString()
                    .contains("Registration of sip:" + uid + "@127.0.0.1:5061 at sip:127.0.0.1:5061: 200"));
        } finally {
            System.clearProperty("yolocall.sip.host");
            System.setOut(out);
        }
        assertEquals("127.0.0.1", ConnectionStateMonitor.serverHost);
        assertFalse(log.toString().contains("192.0.2.1"));
    }
}
