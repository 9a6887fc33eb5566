/*
 * Drives the password change screen under Robolectric against the API test server. Each test signs
 * in a newly registered phone account, builds EditPasswordActivity, fills its three password
 * fields and taps finish. Results are checked on screen (error hints, whether the activity is
 * finishing) and on the server, by calling login/pwd directly and expecting an error value of 0
 * for the password that should work. Server replies arrive asynchronously, so checks that depend
 * on them wait with until first.
 */
package net.syladex.yolocall.auth;

import static net.syladex.yolocall.auth.AuthTestSupport.body;
import static net.syladex.yolocall.auth.AuthTestSupport.call;
import static net.syladex.yolocall.auth.AuthTestSupport.shown;
import static net.syladex.yolocall.auth.AuthTestSupport.signInNewPhoneAccount;
import static net.syladex.yolocall.auth.AuthTestSupport.tap;
import static net.syladex.yolocall.auth.AuthTestSupport.text;
import static net.syladex.yolocall.auth.AuthTestSupport.type;
import static net.syladex.yolocall.auth.AuthTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EditPasswordActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, since every test here reaches the server through the sign-in
        // helpers and call.
        ApiTestServer.start();
    }

    @Test
    public void changesThePasswordOnTheServerAndCloses() throws Exception {
        // The returned digits are the national number only. The server checks send them with the
        // +1 dialing code in front, as "1" + digits.
        String digits = signInNewPhoneAccount("oldpass1");
        final EditPasswordActivity screen = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
        type(screen, R.id.current_password, "oldpass1");
        type(screen, R.id.new_password, "newpass1");
        type(screen, R.id.check_password, "newpass1");
        tap(screen, R.id.finish);

        // The change reaches the server asynchronously, so the test waits for the activity to
        // finish before checking that the new password logs in.
        until(screen::isFinishing);
        assertEquals(0, call("login/pwd", body("phone", "1" + digits, "pwd", "newpass1")).get("error").getAsInt());
    }

    @Test
    public void aWrongCurrentPasswordStaysOnScreenWithItsHint() throws Exception {
        String digits = signInNewPhoneAccount("oldpass1");
        final EditPasswordActivity screen = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
        type(screen, R.id.current_password, "wrongpass");
        type(screen, R.id.new_password, "newpass1");
        type(screen, R.id.check_password, "newpass2");
        tap(screen, R.id.finish);
        // The mismatch between the new and check passwords is caught before any server call, so
        // its hint is asserted at once, without until.
        assertEquals(screen.getString(R.string.activity_edit_password_not_same), text(screen, R.id.check_password_error_hint));

        type(screen, R.id.check_password, "newpass1");
        tap(screen, R.id.finish);
        // Only once both new fields agree does the wrong current password go to the server, and
        // its rejection appears later.
        until(() -> shown(screen, R.id.current_password_error_hint));
        assertEquals(screen.getString(R.string.auth_error_password_error), text(screen, R.id.current_password_error_hint));
        assertFalse(screen.isFinishing());
        // The failed attempt must leave the old password still working on the server.
        assertEquals(0, call("login/pwd", body("phone", "1" + digits, "pwd", "oldpass1")).get("error").getAsInt());
    }

    @Test
    public void aFailedChangeSurvivesARotation() throws Exception {
        signInNewPhoneAccount("oldpass1");
        ActivityController<EditPasswordActivity> controller = Robolectric.buildActivity(EditPasswordActivity.class).setup();
        final EditPasswordActivity screen = controller.get();
        type(screen, R.id.current_password, "wrongpass");
        type(screen, R.id.new_password, "newpass1");
        type(screen, R.id.check_password, "newpass1");
        tap(screen, R.id.finish);
        until(() -> shown(screen, R.id.current_password_error_hint));

        // recreate destroys and rebuilds the activity as a rotation would, and the new instance
        // must still show the error hint.
        assertTrue(shown(controller.recreate().get(), R.id.current_password_error_hint));
    }

    @Test
    public void aSignOutClosesTheScreen() throws Exception {
        signInNewPhoneAccount("oldpass1");
        EditPasswordActivity screen = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        // Asserted without waiting, so the logout must make the open screen finish within that
        // same call.
        assertTrue(screen.isFinishing());
    }
}
