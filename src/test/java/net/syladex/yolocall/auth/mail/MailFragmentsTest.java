/*
 * Runs the e-mail auth flows (register then log in, reset a forgotten password, bind an address to
 * a phone account) through their fragments and the shared API test server. Each test signs out and
 * takes a fresh random address first. The withCode helper fills in any of the mail screens,
 * requests a code, waits for the countdown, types the code the server issued and taps the given
 * submit button. Results are checked through the signed-in session or by calling the login
 * endpoint directly.
 */
package net.syladex.yolocall.auth.mail;

import static net.syladex.yolocall.auth.AuthTestSupport.body;
import static net.syladex.yolocall.auth.AuthTestSupport.call;
import static net.syladex.yolocall.auth.AuthTestSupport.codeFor;
import static net.syladex.yolocall.auth.AuthTestSupport.host;
import static net.syladex.yolocall.auth.AuthTestSupport.signInNewPhoneAccount;
import static net.syladex.yolocall.auth.AuthTestSupport.signedIn;
import static net.syladex.yolocall.auth.AuthTestSupport.signInThrough;
import static net.syladex.yolocall.auth.AuthTestSupport.tap;
import static net.syladex.yolocall.auth.AuthTestSupport.text;
import static net.syladex.yolocall.auth.AuthTestSupport.type;
import static net.syladex.yolocall.auth.AuthTestSupport.until;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.UUID;

import net.syladex.touchcall.R;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.network.ApiTestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The e-mail versions of the auth screens, against the server's e-mail accounts. */
@RunWith(RobolectricTestRunner.class)
public class MailFragmentsTest {

    /**
     * This is the address for the current test, reset before each one and read by withCode.
     */
    private String mail;

    @BeforeClass
    public static void startServer() throws Exception {
        ApiTestServer.start();
    }

    @Before
    public void newAddress() {
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        // Eight characters of a random UUID keep addresses unique across tests that share one
        // server.
        mail = "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    @Test
    public void registersWithTheMailedCodeThenLogsIn() throws Exception {
        signInThrough(() -> withCode(new RegisterMailFragment(), "secret1", R.id.register_in));
        assertEquals("mail", signedIn().getLoginWith());

        // After logging out, the same address and password must sign in through the login screen,
        // which shows that the registration was stored.
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        FragmentActivity login = host(new LoginMailFragment());
        type(login, R.id.mail_account, mail);
        type(login, R.id.password, "secret1");
        signInThrough(() -> tap(login, R.id.login));
    }

    @Test
    public void resetsTheForgottenPasswordWithTheMailedCode() throws Exception {
        // The account is created with "oldpass1" straight through the API, so only the reset flow
        // goes through the UI.
        call("mail/code", body("mail", mail, "todo", "register"));
        call("register/mail", body("mail", mail, "pwd", "oldpass1", "code", codeFor(mail)));
        signInThrough(() -> withCode(new ForgetMailFragment(), "newpass1", R.id.reset_password));
        // Error 0 on a login with "newpass1" shows that the reset replaced the password on the
        // server.
        assertEquals(0, call("login/mail", body("mail", mail, "pwd", "newpass1")).get("error").getAsInt());
    }

    @Test
    public void bindsAnAddressToThePhoneAccount() throws Exception {
        signInNewPhoneAccount("secret1");
        // The phone account signed in above is the one the address is bound to, and its password
        // is reused for the mail login.
        FragmentActivity screen = withCode(new BindMailFragment(), "secret1", R.id.bind_mail);
        // The screen's loading closes on the app's own answer, which so lands in this test.
        until(() -> call("login/mail", body("mail", mail, "pwd", "secret1")).get("error").getAsInt() == 0
                && screen.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof LoadingDialogFragment));
    }

    /**
     * Returns the hosting screen right after the submit tap without waiting for the outcome, so
     * each caller does its own waiting.
     */
    private FragmentActivity withCode(Fragment fragment, String password, int submit) throws Exception {
        final FragmentActivity screen = host(fragment);
        type(screen, R.id.mail_account, mail);
        type(screen, R.id.password, password);
        tap(screen, R.id.send_sms_code);
        // There is no separate wait on codeFor here, so the countdown having started is taken as
        // the sign that the mailed code exists.
        until(() -> text(screen, R.id.send_sms_code).endsWith(screen.getString(R.string.timer_second)));
        type(screen, R.id.sms_code, codeFor(mail));
        tap(screen, submit);
        return screen;
    }
}
