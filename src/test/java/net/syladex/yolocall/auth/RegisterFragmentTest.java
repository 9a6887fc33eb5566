/*
 * Runs the registration screen end to end against a local API test server that is started once per
 * class. It covers phone sign-up with an SMS code, Google and Facebook sign-up through faked
 * activity results, and a rejected code. Each test signs out, hosts a fresh RegisterFragment and
 * polls with until for asynchronous UI and server changes. It then checks the local session
 * through signedIn and the server's stored profile. Phone numbers are keyed on the server as "1"
 * plus the digits, so every lookup adds that prefix.
 */
package net.syladex.yolocall.auth;

import static net.syladex.yolocall.auth.AuthTestSupport.body;
import static net.syladex.yolocall.auth.AuthTestSupport.call;
import static net.syladex.yolocall.auth.AuthTestSupport.codeFor;
import static net.syladex.yolocall.auth.AuthTestSupport.host;
import static net.syladex.yolocall.auth.AuthTestSupport.newUsDigits;
import static net.syladex.yolocall.auth.AuthTestSupport.shown;
import static net.syladex.yolocall.auth.AuthTestSupport.signedIn;
import static net.syladex.yolocall.auth.AuthTestSupport.signInThrough;
import static net.syladex.yolocall.auth.AuthTestSupport.tap;
import static net.syladex.yolocall.auth.AuthTestSupport.text;
import static net.syladex.yolocall.auth.AuthTestSupport.type;
import static net.syladex.yolocall.auth.AuthTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import net.syladex.yolocall.base.app.BaseApplication;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookActivity;

import java.util.UUID;

import net.syladex.touchcall.R;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.network.ApiTestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {

    /**
     * The server and its accounts outlive each test, so tests create fresh numbers and random
     * account ids rather than reusing one.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ApiTestServer.start();
    }

    @Before
    public void signedOut() {
        // Clearing the session first is what lets the rejected-code test assert that signedIn() is
        // null.
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @Test
    public void registersWithTheSmsCodeAndShowsTheReward() throws Exception {
        final FragmentActivity screen = host(new RegisterFragment());
        // The server keys the number as "1" plus the digits, so typing waits until the region
        // field shows "+1".
        until(() -> "+1".equals(text(screen, R.id.region_isd_code)));
        String digits = newUsDigits();
        type(screen, R.id.phone_number, digits);
        type(screen, R.id.password, "secret1");
        tap(screen, R.id.send_sms_code);
        // codeFor stays null until the server has issued a code for this number, so reading it
        // earlier would type nothing useful.
        until(() -> codeFor("1" + digits) != null);
        // The button's text ending in the seconds unit shows that the send finished and the resend
        // countdown started.
        until(() -> text(screen, R.id.send_sms_code).endsWith(screen.getString(R.string.timer_second)));

        type(screen, R.id.sms_code, codeFor("1" + digits));
        // The tap is handed to signInThrough rather than made directly, so the helper runs the
        // sign-in it triggers.
        signInThrough(() -> tap(screen, R.id.register_in));

        assertEquals("phone", signedIn().getLoginWith());
        assertEquals("1" + digits, AuthTestSupport.serverProfile().get("phone").getAsString());
        // Ads are expected on after registration and off once the reward dialog has been shown, as
        // checked below.
        assertTrue(CreditManager.getInstance().isAdsEnabled());

        // The dialog is shown synchronously with showNow, so its view exists for the lookup on the
        // next line.
        RegisterSuccessDialog reward = new RegisterSuccessDialog();
        reward.showNow(screen.getSupportFragmentManager(), "reward");
        TextView title = reward.getDialog().findViewById(R.id.tv_register_title);
        // The title embeds the current credit, formatted as a string, in the credit_reward_info
        // text.
        assertEquals(screen.getString(R.string.credit_reward_info,
                String.valueOf(CreditManager.getInstance().getCredit())), title.getText().toString());
        assertFalse(CreditManager.getInstance().isAdsEnabled());
    }

    @Test
    public void signsUpWithTheAccountGoogleGivesBack() throws Exception {
        FragmentActivity screen = host(new RegisterFragment());
        tap(screen, R.id.google_login);
        // The Google tap must have started an activity for result, and its class name is matched
        // only by suffix.
        Intent google = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertTrue(google.getComponent().getClassName(), google.getComponent().getClassName().endsWith("SignInHubActivity"));

        // A random id makes the server see a brand-new Google account on every run.
        signInThrough(() -> shadowOf(screen).receiveResult(google, Activity.RESULT_OK, AuthTestSupport.googleAnswer("google-" + UUID.randomUUID())));
        assertEquals("google", signedIn().getLoginWith());
        assertTrue(AuthTestSupport.serverProfile().get("plat").toString().contains("Google"));
    }

    @Test
    public void signsUpWithTheTokenFacebookGivesBack() throws Exception {
        FragmentActivity screen = host(new RegisterFragment());
        tap(screen, R.id.facebook_login);
        Intent facebook = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());

        // The faked Facebook result carries a fresh random token, so a new account is created each
        // time.
        signInThrough(() -> shadowOf(screen).receiveResult(facebook, Activity.RESULT_OK, AuthTestSupport.facebookAnswer("facebook-" + UUID.randomUUID())));
        assertEquals("facebook", signedIn().getLoginWith());
        assertTrue(AuthTestSupport.serverProfile().get("plat").toString().contains("Facebook"));
    }

    @Test
    public void aWrongCodeIsShownUnderTheCodeAndSignsNobodyIn() throws Exception {
        final FragmentActivity screen = host(new RegisterFragment());
        until(() -> "+1".equals(text(screen, R.id.region_isd_code)));
        String digits = newUsDigits();
        type(screen, R.id.phone_number, digits);
        type(screen, R.id.password, "secret1");
        tap(screen, R.id.send_sms_code);
        until(() -> codeFor("1" + digits) != null);
        until(() -> text(screen, R.id.send_sms_code).endsWith(screen.getString(R.string.timer_second)));
        // This picks a code that must differ from the real one: "111111" when the real code is
        // "000000", otherwise "000000".
        type(screen, R.id.sms_code, "000000".equals(codeFor("1" + digits)) ? "111111" : "000000");
        tap(screen, R.id.register_in);

        until(() -> shown(screen, R.id.sms_code_error_hint));
        assertEquals(screen.getString(R.string.auth_error_sms_code_error), text(screen, R.id.sms_code_error_hint));
        assertNull(signedIn());
        // A password login for the same phone must fail with error 1, so the rejected registration
        // left no usable account.
        assertEquals(1, call("login/pwd", body("phone", "1" + digits, "pwd", "secret1")).get("error").getAsInt());
    }
}
