/*
 * Tests the forgotten-password flow, hosted in a bare FragmentActivity, for both
 * ForgetPasswordFragment and ForgetFragment. Before each test the device is signed out and a new
 * account with password oldpass1 is registered through the API. The reset helper fills the same
 * view ids in either fragment, so one path serves both versions. signInThrough wraps it, and the
 * server is then asked which password logs in.
 */
package net.syladex.yolocall.auth;

import static net.syladex.yolocall.auth.AuthTestSupport.body;
import static net.syladex.yolocall.auth.AuthTestSupport.call;
import static net.syladex.yolocall.auth.AuthTestSupport.codeFor;
import static net.syladex.yolocall.auth.AuthTestSupport.host;
import static net.syladex.yolocall.auth.AuthTestSupport.newUsDigits;
import static net.syladex.yolocall.auth.AuthTestSupport.shown;
import static net.syladex.yolocall.auth.AuthTestSupport.signInThrough;
import static net.syladex.yolocall.auth.AuthTestSupport.tap;
import static net.syladex.yolocall.auth.AuthTestSupport.text;
import static net.syladex.yolocall.auth.AuthTestSupport.type;
import static net.syladex.yolocall.auth.AuthTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.network.ApiTestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordFragmentTest {

    private String digits;

    @BeforeClass
    public static void startServer() throws Exception {
        ApiTestServer.start();
    }

    /** An account that exists on the server, and nobody signed in on the device. */
    @Before
    public void existingAccount() throws Exception {
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        digits = newUsDigits();
        // The code request must come before the register call, because codeFor reads back the code
        // the server issued here.
        call("sms/code", body("phone", "1" + digits, "todo", "register"));
        call("register", body("phone", "1" + digits, "pwd", "oldpass1", "code", codeFor("1" + digits)));
    }

    @Test
    public void resetsTheForgottenPasswordWithTheSmsCodeAndSignsIn() throws Exception {
        signInThrough(() -> reset(new ForgetPasswordFragment()));
        assertEquals(0, call("login/pwd", body("phone", "1" + digits, "pwd", "newpass1")).get("error").getAsInt());
        // The old password must now fail; the server answers with error 21 instead of 0.
        assertEquals(21, call("login/pwd", body("phone", "1" + digits, "pwd", "oldpass1")).get("error").getAsInt());
    }

    @Test
    public void theOtherVersionResetsItToo() throws Exception {
        signInThrough(() -> reset(new ForgetFragment()));
        assertEquals(0, call("login/pwd", body("phone", "1" + digits, "pwd", "newpass1")).get("error").getAsInt());
    }

    @Test
    public void aNumberWithNoAccountGetsNoCode() throws Exception {
        final FragmentActivity screen = host(new ForgetPasswordFragment());
        // The numbers from newUsDigits are US numbers, so typing waits until the dialing code,
        // filled in asynchronously, reads +1.
        until(() -> "+1".equals(text(screen, R.id.region_isd_code)));
        String unknown = newUsDigits();
        type(screen, R.id.phone_number, unknown);
        type(screen, R.id.password, "newpass1");
        tap(screen, R.id.send_sms_code);

        until(() -> shown(screen, R.id.phone_number_error_hint));
        assertEquals(screen.getString(R.string.auth_error_user_not_exist), text(screen, R.id.phone_number_error_hint));
        // With no account behind the number, no code was issued, so codeFor finds nothing for it.
        assertNull(codeFor("1" + unknown));
    }

    private FragmentActivity reset(Fragment fragment) throws Exception {
        final FragmentActivity screen = host(fragment);
        until(() -> "+1".equals(text(screen, R.id.region_isd_code)));
        type(screen, R.id.phone_number, digits);
        type(screen, R.id.password, "newpass1");
        tap(screen, R.id.send_sms_code);
        // The test treats the send button's countdown text, ending in timer_second, as the sign
        // that a code exists. Only then does it read the code with codeFor.
        until(() -> text(screen, R.id.send_sms_code).endsWith(screen.getString(R.string.timer_second)));
        type(screen, R.id.sms_code, codeFor("1" + digits));
        tap(screen, R.id.reset_password);
        return screen;
    }
}
