/*
 * Launches SplashActivity under Robolectric with the package's launch intent and checks where each
 * start state leads: the welcome pages on a first signed-out run, sign-in after a one-second wait
 * on a later run, home for a stored user, a bare finish when the task is brought to front, and the
 * limited sign-in outside the hot regions. Each test reads a started screen from the starting
 * activity's shadow instead of running it. Where a test goes on, it builds the next activity by
 * hand from that intent. Delayed hand-offs are released by idling the main looper for one second.
 */
package net.syladex.yolocall.welcome;

import static net.syladex.yolocall.auth.AuthTestSupport.signInNewPhoneAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;

import java.time.Duration;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.AuthActivity;
import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.auth.LoginFragment;
import net.syladex.yolocall.auth.LimitedAuth.LimitedAuthActivity;
import net.syladex.yolocall.supplement.AboutActivity;
import net.syladex.yolocall.base.cache.YoloCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the manifest's launcher to the first screen a person sees. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void appStarted() throws Exception {
        AuthTestSupport.appStartedSignedOut();
    }

    @Test
    public void aFirstRunSignedOutShowsTheWelcomePagesAndAgreeingOpensSignIn() throws Exception {
        SplashActivity splash = launch();
        // The first run hands off at once, with no looper idling, and the splash finishes itself.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        // Setting up the welcome screen writes the first-boot flag. Read with a default of true,
        // the flag can only come back false because the key now holds false.
        assertFalse(YoloCache.getBoolean(WelcomeActivity.FIRST_BOOT_KEY, true));
        // With the agree box unchecked, the sign-in click only shows the hint and starts nothing.
        welcome.findViewById(R.id.login).performClick();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.hint).getVisibility());
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());

        ((CheckBox) welcome.findViewById(R.id.agree)).setChecked(true);
        // Once the box is checked, the same click opens AuthActivity, which shows LoginFragment in
        // its container.
        welcome.findViewById(R.id.login).performClick();
        Intent signIn = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), signIn.getComponent().getClassName());
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, signIn).setup().get();
        assertTrue(auth.getSupportFragmentManager().findFragmentById(R.id.auth_fragment_container) instanceof LoginFragment);

        // a sign-in closes the welcome pages, so that back does not return to them
        assertFalse(welcome.isFinishing());
        signInNewPhoneAccount("secret1");
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aLaterRunSignedOutOpensSignInAfterASecond() {
        // A stored false marks the first run as past, which sends the splash down the delayed path
        // instead of to the welcome pages.
        YoloCache.put(WelcomeActivity.FIRST_BOOT_KEY, false);
        SplashActivity splash = launch();
        // Nothing starts before the second passes; idleFor runs the hand-off that the splash
        // posted with a delay on the main looper.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AuthActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aStoredUserGoesHomeWithTheLaunchIntent() throws Exception {
        signInNewPhoneAccount("secret1");
        // The launch intent carries extra 1001, which must reach HomeActivity unchanged. The
        // default of -1 makes a lost extra fail the check.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                launcherIntent().putExtra("key_extra_action", 1001)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals("net.syladex.yolocall.home.HomeActivity", home.getComponent().getClassName());
        assertEquals(1001, home.getIntExtra("key_extra_action", -1));
    }

    @Test
    public void aRelaunchOfAnOpenTaskOnlyClosesTheSplash() {
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks a launch that brings an existing task forward. Even
        // after the second that elsewhere starts sign-in, the splash starts nothing and only
        // finishes.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                launcherIntent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void outsideTheHotRegionsWelcomeAndSignInLeadToTheLimitedSignIn() {
        // a French SIM: France is not among the cloud config's hot regions
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimOperator("20801");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Outside the hot regions the welcome screen hides target_layout.
        assertEquals(View.GONE, welcome.findViewById(R.id.target_layout).getVisibility());

        welcome.findViewById(R.id.agreement).performClick();
        assertEquals(AboutActivity.PRIVACY_POLICY_URL,
                shadowOf(welcome).getNextStartedActivity().getDataString());
        welcome.findViewById(R.id.not_target_layout).performClick();
        assertEquals(LimitedAuthActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // the sign-in screen, as a later run opens it, hands off to the limited one as well
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // AuthActivity set up with no intent also checks the region, forwards to
        // LimitedAuthActivity and finishes itself.
        assertEquals(LimitedAuthActivity.class.getName(),
                shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        assertTrue(auth.isFinishing());
    }

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
    }

    /** What the launcher sends: the manifest's MAIN/LAUNCHER activity of the package. */
    private static Intent launcherIntent() {
        // getLaunchIntentForPackage gives null when the manifest has no launcher activity. The
        // next line then fails with a NullPointerException rather than the assert.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
