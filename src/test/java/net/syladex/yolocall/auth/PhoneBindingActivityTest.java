/*
 * Checks that a Google-only account can add a phone number. After signing out and in with a new
 * Google id, PhoneBindingActivity is filled with a new US number, a password and the issued SMS
 * code, then bind_phone is tapped. Success is judged only on the server: the profile must show the
 * number, and that number with that password must log in.
 */
package net.syladex.yolocall.auth;

import static net.syladex.yolocall.auth.AuthTestSupport.body;
import static net.syladex.yolocall.auth.AuthTestSupport.call;
import static net.syladex.yolocall.auth.AuthTestSupport.codeFor;
import static net.syladex.yolocall.auth.AuthTestSupport.newUsDigits;
import static net.syladex.yolocall.auth.AuthTestSupport.serverProfile;
import static net.syladex.yolocall.auth.AuthTestSupport.signInWithGoogle;
import static net.syladex.yolocall.auth.AuthTestSupport.tap;
import static net.syladex.yolocall.auth.AuthTestSupport.text;
import static net.syladex.yolocall.auth.AuthTestSupport.type;
import static net.syladex.yolocall.auth.AuthTestSupport.until;
import static org.junit.Assert.assertEquals;

import java.util.UUID;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.network.ApiTestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneBindingActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiTestServer.start();
    }

    @Test
    public void bindsThePhoneForTheBindCredit() throws Exception {
        AuthManager auth = AuthManager.getInstance(RuntimeEnvironment.getApplication());
        auth.logout();
        signInWithGoogle("google-" + UUID.randomUUID());

        final PhoneBindingActivity screen = Robolectric.buildActivity(PhoneBindingActivity.class).setup().get();
        // Waits for +1 because the number from newUsDigits is sent with that code in front.
        until(() -> "+1".equals(text(screen, R.id.region_isd_code)));
        String digits = newUsDigits();
        type(screen, R.id.phone_number, digits);
        type(screen, R.id.password, "secret1");
        tap(screen, R.id.send_sms_code);
        // The send button's countdown marks that a code was issued, so codeFor can then read it.
        until(() -> text(screen, R.id.send_sms_code).endsWith(screen.getString(R.string.timer_second)));
        type(screen, R.id.sms_code, codeFor("1" + digits));
        tap(screen, R.id.bind_phone);

        // Binding completes asynchronously, so the profile's phone field is polled until it holds
        // the full number.
        until(() -> ("1" + digits).equals(serverProfile().get("phone").getAsString()));
        assertEquals(0, call("login/pwd", body("phone", "1" + digits, "pwd", "secret1")).get("error").getAsInt());
    }
}
