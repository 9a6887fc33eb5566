/*
 * Shared helpers for the call tests. home() sets up the test server, signs in a new account and
 * builds HomeActivity. The other helpers find views under it, press pad keys, dial and wait for
 * the confirmation dialog. Everything runs on the Robolectric main looper: each tap is followed by
 * idle() so posted work finishes before the next step, and waits that depend on the server go
 * through ApiTestServer.until.
 */
package net.syladex.yolocall.call;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.UUID;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.home.HomeActivity;

import org.robolectric.Robolectric;

/**
 * Home's call tab as a signed-in user finds it (behind the signature check's warning), its dial pad,
 * and the confirmation that dialing opens.
 */
public final class CallTestSupport {

    /**
     * Holds static helpers only and is never instantiated.
     */
    private CallTestSupport() {
    }

    /** Signs a new account in (the server gives it its sign-up credit) and opens Home on the call tab. */
    public static HomeActivity home() throws Exception {
        // The server is prepared before signing in. A random id makes every call a new account
        // with its own sign-up credit.
        AuthTestSupport.serverWithCloudConfig();
        AuthTestSupport.signInWithGoogle(UUID.randomUUID().toString());
        // setup() runs the activity through create, start, resume and visible. Idling afterwards
        // runs the work those callbacks posted.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    /** The call tab's view. */
    public static View callTab(HomeActivity home) {
        // The tab fragment is tagged with CallFragment's simple class name. If no fragment has
        // that tag, the lookup returns null and this call throws.
        return home.getSupportFragmentManager().findFragmentByTag(CallFragment.class.getSimpleName()).getView();
    }

    /** Taps the dial pad's keys, one per digit. */
    public static void type(View tab, String digits) {
        int[] keys = {R.id.dial_number_0, R.id.dial_number_1, R.id.dial_number_2, R.id.dial_number_3,
                R.id.dial_number_4, R.id.dial_number_5, R.id.dial_number_6, R.id.dial_number_7,
                R.id.dial_number_8, R.id.dial_number_9};
        for (char digit : digits.toCharArray()) {
            // Keys are indexed by digit value, so '7' - '0' = 7 picks dial_number_7. A non-digit
            // character gives an index outside 0..9 and throws.
            tab.findViewById(keys[digit - '0']).performClick();
            idle();
        }
    }

    /** Dials what the pad holds and waits for the confirmation that the app opens for it. */
    public static CallConfirmDialog dial(HomeActivity home) throws Exception {
        callTab(home).findViewById(R.id.dial_btn_dial).performClick();
        return confirmation(home);
    }

    public static CallConfirmDialog confirmation(HomeActivity home) throws Exception {
        // The dialog fragment is added before its view is created, so both are waited for.
        // "showCallConfirmDialog" is the tag the dialog is found under.
        ApiTestServer.until(() -> home.getSupportFragmentManager().findFragmentByTag("showCallConfirmDialog") != null
                && home.getSupportFragmentManager().findFragmentByTag("showCallConfirmDialog").getView() != null);
        return (CallConfirmDialog) home.getSupportFragmentManager().findFragmentByTag("showCallConfirmDialog");
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Runs the tasks queued and due on the main looper, which is where click handlers post their
     * follow-up work.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
