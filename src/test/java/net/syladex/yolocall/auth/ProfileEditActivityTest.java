/*
 * Tests the profile editing screen against the API test server. Each test signs in first, with a
 * new phone account or through Google or Facebook with a random id, then opens ProfileEditActivity
 * through open, which waits for the profile to show. Effects are checked by polling the server
 * profile: nickname for a rename, and the plat field for linked accounts. Screens started for a
 * result are captured, and for the social links they are answered with prepared results.
 */
package net.syladex.yolocall.auth;

import static net.syladex.yolocall.auth.AuthTestSupport.serverProfile;
import static net.syladex.yolocall.auth.AuthTestSupport.signInNewPhoneAccount;
import static net.syladex.yolocall.auth.AuthTestSupport.signInThrough;
import static net.syladex.yolocall.auth.AuthTestSupport.signInWithGoogle;
import static net.syladex.yolocall.auth.AuthTestSupport.shown;
import static net.syladex.yolocall.auth.AuthTestSupport.tap;
import static net.syladex.yolocall.auth.AuthTestSupport.text;
import static net.syladex.yolocall.auth.AuthTestSupport.type;
import static net.syladex.yolocall.auth.AuthTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.UUID;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.network.ApiTestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiTestServer.start();
    }

    @Before
    public void signInServices() throws Exception {
    }

    @Test
    public void aNewNicknameIsSavedOnTheWayBack() throws Exception {
        signInNewPhoneAccount("secret1");
        ProfileEditActivity screen = open();
        type(screen, R.id.edit_nickname, "Tom");
        // The nickname is saved on the way back, not when typed, so the back press is what leads
        // to the server change checked next.
        screen.onBackPressed();
        until(() -> "Tom".equals(serverProfile().get("nickname").getAsString()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linksTheFacebookAccount() throws Exception {
        signInNewPhoneAccount("secret1");
        ProfileEditActivity screen = open();
        tap(screen, R.id.jump_to_bind_facebook);
        Intent facebook = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(facebook, Activity.RESULT_OK, AuthTestSupport.facebookAnswer("facebook-" + UUID.randomUUID()));
        // plat is matched as raw JSON text, so any shape of that field containing Facebook passes.
        until(() -> serverProfile().get("plat").toString().contains("Facebook"));
    }

    @Test
    public void linksTheGoogleAccount() throws Exception {
        AuthManager auth = AuthManager.getInstance(RuntimeEnvironment.getApplication());
        auth.logout();
        // Signing out and then in with Facebook gives an account with no Google link yet to add.
        signInThrough(() -> auth.loginWithFacebook("facebook-" + UUID.randomUUID(), null));
        ProfileEditActivity screen = open();
        tap(screen, R.id.jump_to_bind_google);
        Intent google = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(google, Activity.RESULT_OK, AuthTestSupport.googleAnswer("google-" + UUID.randomUUID()));
        until(() -> serverProfile().get("plat").toString().contains("Google"));
        // The server link and the screen label are awaited separately, and the label must switch
        // to profile_bind_yes.
        until(() -> screen.getString(R.string.profile_bind_yes).equals(
                ((android.widget.TextView) screen.findViewById(R.id.bind_state_google)).getText().toString()));
    }

    @Test
    public void anAccountWithoutAPhoneGoesOnToBindOne() throws Exception {
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        signInWithGoogle("google-" + UUID.randomUUID());
        ProfileEditActivity screen = open();
        // An account with no phone shows the bind-phone row, and its jump must start
        // PhoneBindingActivity for a result.
        assertTrue(shown(screen, R.id.bind_phone_layout));
        tap(screen, R.id.jump_to_bind_phone);
        assertEquals(PhoneBindingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aPhoneAccountCanStillLinkGoogle() throws Exception {
        signInNewPhoneAccount("secret1");
        ProfileEditActivity screen = open();
        // A phone account shows Google as not linked and still offers the jump to link it.
        assertEquals(screen.getString(R.string.profile_bind_google_no), text(screen, R.id.bind_state_google));
        assertTrue(shown(screen, R.id.jump_to_bind_google));
    }

    private static ProfileEditActivity open() throws Exception {
        final ProfileEditActivity screen = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        // Tests start only once the phone bind state label has text, which marks the profile as
        // shown.
        until(() -> ((android.widget.TextView) screen.findViewById(R.id.bind_state_phone)).getText().length() > 0);
        return screen;
    }
}
