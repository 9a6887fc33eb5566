/*
 * Checks SIP registration from start to end against the local test server. The registrar's reply
 * is observed by sending System.out to a buffer and waiting for the line "Registration of
 * sip:<uid>@... : 200". Each test follows the same pattern: redirect stdout, trigger a
 * registration, poll with ApiTestServer.until, and restore stdout in finally so later tests keep
 * normal output. ConnectionStateMonitor's static registered flag and serverHost carry the outcome
 * out of the SIP thread.
 */
package net.syladex.yolocall.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {

    @Test
    public void theSignedInUserRegistersWithItsUidAndSipPassword() throws Exception {
        // The server must be running before loginWithGoogle, which signs in against it; the random
        // token differs on every run.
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
        // Autoflush is on, so each printed line reaches the buffer at once, which the polling
        // below depends on.
        System.setOut(new PrintStream(log, true));
        String registration = "Registration of sip:" + user.getUid() + "@127.0.0.1:5061 at sip:127.0.0.1:5061: 200";
        try {
            // The flag is reset first so the wait needs this register call to set it again.
            ConnectionStateMonitor.registered = false;
            ConnectionManager.getInstance().register(user);
            // The flag alone does not say where the registration went; the log line also pins the
            // user's uid and the server address.
            ApiTestServer.until(() -> ConnectionStateMonitor.registered && log.toString().contains(registration));
        } finally {
            System.setOut(out);
        }

        // Credentials the server refuses (401) sign the user out.
        user.setSipPwd(null);
        // Registering again with the password cleared makes the server answer with the refusal
        // described above.
        ConnectionManager.getInstance().register(user);
        // Both conditions are needed: the flag clears when the refusal arrives, but the sign-out
        // happens on another thread and can come later.
        ApiTestServer.until(() -> !ConnectionStateMonitor.registered && auth.getUser() == null);
        assertNull(auth.getUser());
    }

    /** Home registers the signed-in user at a server of the cloud config's list, not at the fallback host. */
    @Test
    public void homeRegistersAtTheServerOfTheCloudConfigsList() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true));
        // The property is set before Home opens, so the fallback host is already in place when the
        // server is chosen; finally clears it so it does not reach other tests.
        System.setProperty("yolocall.sip.host", "192.0.2.1");
        try {
            CallTestSupport.home();
            String uid = AuthManager.getInstance(RuntimeEnvironment.getApplication()).getUser().getUid();
            // The uid is read after home() has signed the user in, so the expected line names the
            // current account.
            ApiTestServer.until(() -> ConnectionStateMonitor.registered && log.toString()
                    .contains("Registration of sip:" + uid + "@127.0.0.1:5061 at sip:127.0.0.1:5061: 200"));
        } finally {
            System.clearProperty("yolocall.sip.host");
            System.setOut(out);
        }
        assertEquals("127.0.0.1", ConnectionStateMonitor.serverHost);
        // The fallback host must not appear anywhere in the captured output, not even in a failed
        // attempt.
        assertFalse(log.toString().contains("192.0.2.1"));
    }

    /** When the active network's extra info changes (another Wi-Fi), the signed-in user registers again. */
    @Test
    public void aChangedNetworkRegistersTheUserAgain() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true));
        try {
            // A new process makes ConnectionManager in its Application, which registers the network receiver
            // there; in this JVM an earlier test's Application may have made that holder-kept manager.
            if (shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                    .noneMatch(receiver -> receiver.broadcastReceiver instanceof NetworkChangeReceiver)) {
                // This registers the network receiver that the Application would have registered
                // in a fresh process.
                ConnectionStateMonitor.observeNetwork();
            }
            CallTestSupport.home();
            String uid = AuthManager.getInstance(RuntimeEnvironment.getApplication()).getUser().getUid();
            String registration = "Registration of sip:" + uid + "@127.0.0.1:5061 at sip:127.0.0.1:5061: 200";
            // Home and its call tab each choose the server and register the user.
            ApiTestServer.until(() -> log.toString().split(registration, -1).length > 2);
            // Clearing the log means the wait below can only be met by a registration that follows
            // the network changes.
            log.reset();

            connectTo("\"home-wifi\"");
            // Two switches with different extra info ensure that at least one broadcast differs
            // from the network that was active before it, whatever that network was.
            connectTo("\"office-wifi\"");
            ApiTestServer.until(() -> log.toString().contains(registration));
        } finally {
            System.setOut(out);
        }
    }

    /** The system switches the active network to a Wi-Fi of this name and broadcasts the change. */
    private static void connectTo(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The SSID, quoted as callers pass it, becomes the extra info that tells one Wi-Fi from
        // another.
        shadowOf(wifi).setExtraInfo(ssid);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before
        // connectTo returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
