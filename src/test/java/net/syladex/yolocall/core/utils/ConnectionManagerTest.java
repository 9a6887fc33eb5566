package net.syladex.yolocall.core.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.User;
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
}
