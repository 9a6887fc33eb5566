/*
 * Runs the app's real start: the manifest's Application, then the launcher activity, against the
 * test API server that is started once for the class. Each later screen is built from the Intent
 * the previous one started. show() drains the main looper, then prints the class name and every
 * visible non-empty text in the view tree, so the test output reads as a walk through the screens.
 * launch() gets the launcher Intent from the package manager, so the splash receives what a
 * home-screen tap would give.
 */
package net.syladex.yolocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.AuthActivity;
import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.welcome.SplashActivity;
import net.syladex.yolocall.welcome.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start as the manifest gives it: YoloCallApplication, then the launcher activity, against
 * the running API server replacement. {@code mvn -q -B test -Dtest=AppStart} prints each screen
 * reached with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; both tests' Applications talk to it.
        ApiTestServer.start();
    }

    @org.junit.Before
    public void signInServicesStarted() throws Exception {
    }

    @Test
    public void aNewInstallGoesFromSplashThroughWelcomeToSignIn() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YoloCallApplication);
        // Signed out: the Application's login-state listener opens sign-in, as after any sign-out.
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops what the logout started, so it is not mistaken for the splash's next screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Waits for the cloud config the Application's start asked for before the splash runs.
        ApiTestServer.until(() -> CloudConfigManager.getInstance().getConfig() != null);

        Activity splash = launch();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        Activity welcome = show(Robolectric.buildActivity(WelcomeActivity.class, next).setup().get());
        ((CheckBox) welcome.findViewById(R.id.agree)).setChecked(true);
        welcome.findViewById(R.id.login).performClick();
        Intent signIn = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), signIn.getComponent().getClassName());
        show(Robolectric.buildActivity(AuthActivity.class, signIn).setup().get());
    }

    @Test
    public void aSignedInStartReachesHome() throws Exception {
        AuthTestSupport.signInNewPhoneAccount("secret1");
        assertNotNull(AuthManager.getInstance(RuntimeEnvironment.getApplication()).getUser());
        Activity splash = launch();
        // One second of main-looper time passes before the splash's started Intent is read, so a
        // delayed move to Home is included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals("net.syladex.yolocall.home.HomeActivity", home.getComponent().getClassName());
        show(Robolectric.buildActivity(net.syladex.yolocall.home.HomeActivity.class, home).setup().get());
    }

    private static Activity launch() {
        // The package manager resolves the manifest's launcher entry; the splash is built with
        // that Intent.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return show(Robolectric.buildActivity(SplashActivity.class, launcher).setup().get());
    }

    /** Prints the screen's class and the texts a person sees on it. */
    private static Activity show(Activity activity) {
        // Drains posted work first, so texts set after creation are collected too.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + " " + texts);
        return activity;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view and everything under it are skipped, since a child of a hidden parent is
        // not seen either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth-first over the children in index order, so texts come out in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
