/*
 * Drives the app's sign-in screens under Robolectric: AuthActivity opened with its fragment extra,
 * and LimitedAuthActivity. Each test starts signed out, registers any account it needs through the
 * API, then taps through the screen. It checks the error hints, what signedIn reports, and the
 * next started activity, which on success is HomeActivity while the sign-in screen finishes. For
 * Google and Facebook, the intent the screen starts for a result is captured and answered with a
 * prepared result from AuthTestSupport.
 */
package net.syladex.yolocall.auth;

import static net.syladex.yolocall.auth.AuthTestSupport.body;
import static net.syladex.yolocall.auth.AuthTestSupport.call;
import static net.syladex.yolocall.auth.AuthTestSupport.codeFor;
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

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;

import java.util.UUID;

import androidx.recyclerview.widget.RecyclerView;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.LimitedAuth.LimitedAuthActivity;
import net.syladex.yolocall.auth.entry.AuthLauncher;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.common.regionpicker.RegionPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sign-in screen the app opens (AuthActivity, its first page LoginFragment). */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @Before
    public void appStarted() throws Exception {
        // Runs before each test so that no account from an earlier test is still signed in.
        AuthTestSupport.appStartedSignedOut();
    }

    @Test
    public void logsInWithPhoneAndPasswordAfterTheChecksThenGoesHome() throws Exception {
        String digits = newUsDigits();
        // Accounts are set up through the API, not the screen: a register code is requested first,
        // then registration uses it.
        call("sms/code", body("phone", "1" + digits, "todo", "register"));
        call("register", body("phone", "1" + digits, "pwd", "secret1", "code", codeFor("1" + digits)));

        final AuthActivity screen = openSignIn();
        tap(screen, R.id.login);
        // With nothing typed, the empty-phone check is the one shown.
        assertEquals(screen.getString(R.string.auth_error_phone_empty), text(screen, R.id.phone_number_error_hint));
        type(screen, R.id.phone_number, "12345");
        type(screen, R.id.password, "abc");
        tap(screen, R.id.login);
        // A three-letter password gives the password hint here, even though the number is also too
        // short.
        assertEquals(screen.getString(R.string.fragment_auth_error_text_password), text(screen, R.id.password_error_hint));
        type(screen, R.id.password, "secret1");
        tap(screen, R.id.login);
        // Now the password passes the local check and the five-digit number gets
        // auth_error_phone_text_error. The hint is awaited because it can appear later, and
        // afterwards nobody is signed in.
        until(() -> shown(screen, R.id.phone_number_error_hint));
        assertEquals(screen.getString(R.string.auth_error_phone_text_error), text(screen, R.id.phone_number_error_hint));
        assertNull(signedIn());

        type(screen, R.id.phone_number, digits);
        // The same tap with the registered number goes through signInThrough, and getLoginWith
        // must then report phone.
        signInThrough(() -> tap(screen, R.id.login));
        assertEquals("phone", signedIn().getLoginWith());
        // Success shows in the next started activity being HomeActivity and the sign-in screen
        // finishing.
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals("net.syladex.yolocall.home.HomeActivity", home.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWrongPasswordIsShownUnderThePassword() throws Exception {
        String digits = newUsDigits();
        call("sms/code", body("phone", "1" + digits, "todo", "register"));
        call("register", body("phone", "1" + digits, "pwd", "secret1", "code", codeFor("1" + digits)));
        final AuthActivity screen = openSignIn();
        type(screen, R.id.phone_number, digits);
        type(screen, R.id.password, "secret2");
        tap(screen, R.id.login);
        until(() -> shown(screen, R.id.password_error_hint));
        // A wrong password for an existing number is shown under the password field, and the
        // screen stays open.
        assertEquals(screen.getString(R.string.auth_error_password_error), text(screen, R.id.password_error_hint));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void logsInWithTheAccountGoogleGivesBackThenGoesHome() throws Exception {
        AuthActivity screen = openSignIn();
        tap(screen, R.id.google_login);
        // The Google intent is captured, not run. Answering it with googleAnswer for a random id
        // makes each run sign in as a fresh Google account.
        Intent google = shadowOf(screen).getNextStartedActivityForResult().intent;
        signInThrough(() -> shadowOf(screen).receiveResult(google, Activity.RESULT_OK, AuthTestSupport.googleAnswer("google-" + UUID.randomUUID())));
        assertEquals("google", signedIn().getLoginWith());
        assertEquals("net.syladex.yolocall.home.HomeActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logsInWithTheTokenFacebookGivesBackThenGoesHome() throws Exception {
        AuthActivity screen = openSignIn();
        tap(screen, R.id.facebook_login);
        Intent facebook = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The Facebook login must go through FacebookActivity, started for a result.
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        signInThrough(() -> shadowOf(screen).receiveResult(facebook, Activity.RESULT_OK, AuthTestSupport.facebookAnswer("facebook-" + UUID.randomUUID())));
        assertEquals("facebook", signedIn().getLoginWith());
        assertEquals("net.syladex.yolocall.home.HomeActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thePickedRegionGivesTheDialingCode() throws Exception {
        final AuthActivity screen = openSignIn();
        tap(screen, R.id.region_name_info);
        AuthTestSupport.idle();
        final RegionPickerDialog picker = (RegionPickerDialog) screen.getSupportFragmentManager()
                .findFragmentByTag(RegionPickerDialog.FRAGMENT_TAG);
        // The dialog and its list fill asynchronously, so the test waits until the adapter holds
        // rows.
        until(() -> picker.getView() != null && ((RecyclerView) picker.getView()).getAdapter().getItemCount() > 0);
        RecyclerView list = (RecyclerView) picker.getView();
        int gb = -1;
        // Holders exist only for laid-out positions. So each position is scrolled to, and the list
        // is measured and laid out in a 100 by 10000 box before its holder is looked up. The loop
        // stops at the first row whose code reads +44, and gb stays -1 if none does.
        for (int i = 0; i < list.getAdapter().getItemCount() && gb < 0; i++) {
            list.scrollToPosition(i);
            list.measure(0, 0);
            list.layout(0, 0, 100, 10000);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && "+44".equals(((android.widget.TextView) holder.itemView.findViewById(R.id.region_picker_item_code)).getText().toString())) {
                // Clicking the row picks the region, after which the activity's dialing code must
                // read +44.
                holder.itemView.performClick();
                gb = i;
            }
        }
        AuthTestSupport.idle();
        assertEquals("+44", text(screen, R.id.region_isd_code));
        // Any one of these three states counts as the picker having been dismissed.
        assertTrue(picker.isRemoving() || picker.getDialog() == null || !picker.getDialog().isShowing());
    }

    @Test
    public void aSignUpGoesHomeWithTheRewardToShow() throws Exception {
        // Opened with fragment extra 1, this screen offers the send_sms_code and register_in
        // controls that the test drives.
        final AuthActivity screen = Robolectric.buildActivity(AuthActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class).putExtra("fragment", 1)).setup().get();
        until(() -> "+1".equals(text(screen, R.id.region_isd_code)));
        String digits = newUsDigits();
        type(screen, R.id.phone_number, digits);
        type(screen, R.id.password, "secret1");
        tap(screen, R.id.send_sms_code);
        until(() -> text(screen, R.id.send_sms_code).endsWith(screen.getString(R.string.timer_second)));
        type(screen, R.id.sms_code, codeFor("1" + digits));
        signInThrough(() -> tap(screen, R.id.register_in));

        Intent home = shadowOf(screen).getNextStartedActivity();
        // The home intent must carry key_extra_action 1003.
        assertEquals(1003, home.getIntExtra("key_extra_action", -1));
        // The first call returns true and adds a RegisterSuccessDialog under tag register_success.
        // The second returns false, so the dialog shows only once.
        assertTrue(AuthLauncher.showCreditSuccess(screen.getSupportFragmentManager()));
        AuthTestSupport.idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("register_success") instanceof RegisterSuccessDialog);
        assertFalse(AuthLauncher.showCreditSuccess(screen.getSupportFragmentManager()));
    }

    @Test
    public void theLimitedSignInLogsInWithoutRegisteringAndGoesHome() throws Exception {
        String digits = newUsDigits();
        call("sms/code", body("phone", "1" + digits, "todo", "register"));
        call("register", body("phone", "1" + digits, "pwd", "secret1", "code", codeFor("1" + digits)));
        final LimitedAuthActivity screen = Robolectric.buildActivity(LimitedAuthActivity.class).setup().get();
        until(() -> text(screen, R.id.region_isd_code).startsWith("+"));
        // This screen must not show the jump to registration.
        assertFalse(shown(screen, R.id.jump_to_register_layout));
        tap(screen, R.id.jump_to_forget);
        AuthTestSupport.idle();
        assertTrue(shown(screen, R.id.reset_password));
        tap(screen, R.id.jump_to_login);
        AuthTestSupport.idle();
        // After switching back to the login page, the region code is awaited again before typing.
        until(() -> text(screen, R.id.region_isd_code).startsWith("+"));

        type(screen, R.id.phone_number, digits);
        type(screen, R.id.password, "secret1");
        signInThrough(() -> tap(screen, R.id.login));
        assertEquals("net.syladex.yolocall.home.HomeActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    private static AuthActivity openSignIn() throws Exception {
        final AuthActivity screen = Robolectric.buildActivity(AuthActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class).putExtra("fragment", 0)).setup().get();
        // If setup already finished the activity, the wait is skipped, because a closing screen's
        // region code may never be filled.
        if (!screen.isFinishing()) {
            until(() -> text(screen, R.id.region_isd_code).startsWith("+"));
        }
        return screen;
    }
}
