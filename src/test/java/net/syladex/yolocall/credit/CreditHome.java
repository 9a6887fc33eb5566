/*
 * Test fixture that brings a new account to Home's credit tab and offers helpers that wait for
 * replies and advance the main looper. The constructor keeps a fixed order: serve the cloud config
 * and sign in, build Home, idle the looper, click the fourth tab, then block until CreditManager
 * reports a sign status. Each listener is added just before the action that triggers its request
 * and removed right after, so it never outlives one wait. close must run after each test so Home
 * is destroyed.
 */
package net.syladex.yolocall.credit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.SuccessListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.credit.stats.SignInStatus;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A new account signed in, on Home's credit tab, behind the signature check's dialog. */
final class CreditHome {

    /**
     * Kept so close can drive Home through pause, stop and destroy.
     */
    final ActivityController<HomeActivity> controller;
    final HomeActivity home;
    final CreditFragment tab;

    private CreditHome() throws Exception {
        signInNewAccount();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // Runs the work Home posted to the main looper during setup before its views are read.
        idle();
        ViewGroup tabs = ((BottomNavigationBar) home.findViewById(R.id.home_bottom_navigation_bar))
                .findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        // The tab asks sign/status whether the cat is hungry: have that reply before going on.
        final AtomicReference<Task2<SignInStatus>> status = new AtomicReference<>();
        // Stored in a variable so the same listener object can be removed later; writing
        // status::set again would create a different object.
        CompleteListener<SignInStatus> statusFetched = status::set;
        CreditManager.getInstance().addSignStatusListener(statusFetched);
        // Index 3 is the fourth item in the bar's container, the credit tab.
        tabs.getChildAt(3).performClick();
        // The wait ends on any Task2 the listener stores, success or failure, because only null is
        // tested.
        ApiTestServer.until(() -> status.get() != null);
        CreditManager.getInstance().removeSignStatusListener(statusFetched);
        // Home adds its tab fragments under their simple class names, and this lookup depends on
        // that.
        tab = (CreditFragment) home.getSupportFragmentManager().findFragmentByTag(CreditFragment.class.getSimpleName());
        assertTrue(tab.isVisible());
    }

    /** A new account signed in, with the cloud config the cat pages read. */
    static void signInNewAccount() throws Exception {
        AuthTestSupport.serverWithCloudConfig();
        AuthTestSupport.signInWithGoogle(UUID.randomUUID().toString());
    }

    static CreditHome open() throws Exception {
        return new CreditHome();
    }

    /** Taps the tab's "get credit" and gives the cat page that comes over Home. */
    CreditFragment2 catPage() throws Exception {
        // The credit listener is registered before the click, so a reply that arrives during the
        // click is not missed.
        opening(() -> tab.getView().findViewById(R.id.tv_get_credit).performClick());
        Fragment page = home.getSupportFragmentManager().findFragmentById(R.id.special_fragment_container);
        // The page is looked up in the container that lies over Home, not by tag.
        assertTrue(page instanceof CreditFragment2 && page.isVisible());
        return (CreditFragment2) page;
    }

    /** Takes a step that opens a cat page, which asks credit/info as it opens, and waits for that reply before a test taps its cards. */
    static void opening(AuthTestSupport.Step step) throws Exception {
        // Stays null until the first credit reply arrives; a balance of zero still ends the wait,
        // since only null is tested.
        final AtomicReference<Long> credit = new AtomicReference<>();
        SuccessListener<Long> fetched = credit::set;
        CreditManager.getInstance().addCreditListener(fetched);
        step.run();
        ApiTestServer.until(() -> credit.get() != null);
        CreditManager.getInstance().removeCreditListener(fetched);
    }

    /** Ends Home, so its view models leave the app's managers, as when a user leaves the app. */
    void close() {
        // Idling afterwards runs whatever destroy posted, so the next test starts with a quiet
        // looper.
        controller.pause().stop().destroy();
        idle();
    }

    /**
     * A card's animation loops until the server's reply comes; Robolectric plays a loop for one
     * round only, so it is given the endless rounds a device would play (a feed round is a fifth of
     * a second: a thousand rounds ran out before a slow reply came).
     */
    static void looping(View view) {
        // Only a repeat count of exactly 1 is raised, so views set to any other count keep it; the
        // walk then recurses into every child of a ViewGroup.
        if (view instanceof LottieAnimationView && ((LottieAnimationView) view).getRepeatCount() == 1) {
            ((LottieAnimationView) view).setRepeatCount(Integer.MAX_VALUE);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            looping(((ViewGroup) view).getChildAt(i));
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like ApiTestServer.until, with the main looper's clock running, for delayed dialogs and animations. */
    static void until(Callable<Boolean> condition) throws Exception {
        // The deadline is 30 seconds of wall-clock time. Each round advances the looper clock 50
        // ms and sleeps 5 ms so background replies can land. For example, a dialog posted with a
        // 1560 ms delay shows after 32 rounds.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            // Fails the test with "timed out" instead of looping forever when the condition never
            // holds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }
}
